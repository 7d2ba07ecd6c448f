package com.umeng.message.protobuffer;

import com.google.protobuf.Descriptors.EnumDescriptor;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.ProtocolMessageEnum;

/**
 * How the envelope's entity is encoded. JSON is the default; it is written by its wire number.
 */
public enum EncryptionType implements ProtocolMessageEnum {
    /**
     * Wire number 1 must match the JSON value declared in EnvelopeProto.
     */
    JSON(1);

    private final int value;

    EncryptionType(int value) {
        this.value = value;
    }

    @Override
    public final int getNumber() {
        return value;
    }

    /** Returns the constant with this wire number, or null when the number is unknown. */
    public static EncryptionType valueOf(int value) {
        for (EncryptionType type : values()) {
            if (type.value == value) return type;
        }
        return null;
    }

    // Used by the runtime's field accessors (MessageEnvelope.internalGetFieldAccessorTable).
    public static EncryptionType valueOf(EnumValueDescriptor desc) {
        // The descriptor index maps into values(), so the declaration order must match the
        // descriptor's value order.
        return values()[desc.getIndex()];
    }

    @Override
    public final EnumValueDescriptor getValueDescriptor() {
        // The ordinal selects the descriptor value; constant order and descriptor order must stay
        // the same.
        return getDescriptorForType().getValues().get(ordinal());
    }

    @Override
    public final EnumDescriptor getDescriptorForType() {
        // The envelope file declares one enum type, at index 0.
        return EnvelopeProto.envelopeDescriptor.getFile().getEnumTypes().get(0);
    }
}
