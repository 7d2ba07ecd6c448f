package com.umeng.message.protobuffer;

import com.a.a.fn;
import com.a.a.fo;

/**
 * Maps wire numbers to EncryptionType for the generic protobuf runtime. An unknown number yields
 * whatever valueOf returns for it.
 */
final class EncryptionTypeMap implements fo {
    public EncryptionType forNumber(int value) {
        return EncryptionType.valueOf(value);
    }

    @Override
    public fn
    b(int number) {
        return forNumber(number);
    }
}
