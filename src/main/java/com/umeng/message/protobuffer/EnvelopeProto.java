package com.umeng.message.protobuffer;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumDescriptorProto;
import com.google.protobuf.DescriptorProtos.EnumValueDescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Type;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.DescriptorValidationException;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;

/**
 * The descriptor of the envelope file: enum EncryptionType and message MessageEnvelope with the
 * optional fields version=1, signature=2, serialno=3, timestamp=4, checksum=5, salt=6,
 * encryption=7, entity=8.
 */
public final class EnvelopeProto {
    static final Descriptor envelopeDescriptor;
    static final FieldAccessorTable envelopeFieldAccessorTable;

    private EnvelopeProto() {
    }

    /**
     * Every envelope field is optional; fields differ only in name, number and type.
     */
    private static FieldDescriptorProto.Builder field(String name, int number, Type type) {
        return FieldDescriptorProto.newBuilder().setName(name).setNumber(number)
                .setLabel(FieldDescriptorProto.Label.LABEL_OPTIONAL).setType(type);
    }

    static {
        FileDescriptorProto file = FileDescriptorProto.newBuilder()
                .setName("envelope.proto")
                .setPackage("com.umeng.message.protobuffer")
                .addEnumType(EnumDescriptorProto.newBuilder().setName("EncryptionType")
                        .addValue(EnumValueDescriptorProto.newBuilder().setName("JSON").setNumber(1)))
                .addMessageType(DescriptorProto.newBuilder().setName("MessageEnvelope")
                        .addField(field("version", 1, Type.TYPE_STRING))
                        .addField(field("signature", 2, Type.TYPE_STRING))
                        .addField(field("serialno", 3, Type.TYPE_INT32))
                        .addField(field("timestamp", 4, Type.TYPE_INT32))
                        .addField(field("checksum", 5, Type.TYPE_STRING))
                        .addField(field("salt", 6, Type.TYPE_STRING))
                        .addField(field("encryption", 7, Type.TYPE_ENUM)
                                .setTypeName(".com.umeng.message.protobuffer.EncryptionType")
                                .setDefaultValue("JSON"))
                        .addField(field("entity", 8, Type.TYPE_BYTES)))
                .build();
        try {
            // The file depends on no other file. Index 0 is MessageEnvelope, its only message
            // type.
            envelopeDescriptor = FileDescriptor.buildFrom(file, new FileDescriptor[0]).getMessageTypes().get(0);
        } catch (DescriptorValidationException e) {
            // A descriptor that fails validation aborts class initialization, so every later use
            // of EnvelopeProto fails too.
            throw new IllegalArgumentException(e);
        }
        // One capitalised name per field, in field-number order. The runtime derives accessor
        // names from them, for example getVersion and hasVersion.
        envelopeFieldAccessorTable = new FieldAccessorTable(envelopeDescriptor, new String[]{
                "Version", "Signature", "Serialno", "Timestamp", "Checksum", "Salt", "Encryption", "Entity"});
    }
}
