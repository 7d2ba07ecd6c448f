/*
 * Resolves encryption field numbers to EncryptionType constants for the protobuf runtime; both
 * lookups delegate to EncryptionType.valueOf.
 */
package com.umeng.message.protobuffer;

import com.google.protobuf.Internal.EnumLite;
import com.google.protobuf.Internal.EnumLiteMap;

final class EncryptionTypeMap implements EnumLiteMap {
    public EncryptionType forNumber(int value) {
        return EncryptionType.valueOf(value);
    }

    @Override
    public EnumLite
    findValueByNumber(int number) {
        return forNumber(number);
    }
}
