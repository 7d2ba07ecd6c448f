/*
 * Defines a protocol-buffer message with eight optional fields (version, signature, serialno,
 * timestamp, checksum, salt, encryption and an entity payload) and the builder that makes it.
 * Bytes come in through the static parseFrom methods, which hand them to PARSER, or through the
 * builder's mergeFrom; the streaming constructor reads each tag into its field and sets that
 * field's bit in bitField0. writeTo and getSerializedSize emit only fields whose bit is set, then
 * the unknown fields. String fields are held as either String or ByteString and converted lazily
 * by their getters, and built messages come from MessageEnvelopeBuilder.buildPartial, which copies
 * the builder's fields and bits.
 */
package com.umeng.message.protobuffer;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class MessageEnvelope extends GeneratedMessage
        implements MessageEnvelopeOrBuilder {
    /**
     * Takes only the unknown fields from the builder; buildPartial assigns the field values and
     * presence bits right after this constructor returns.
     */
    private MessageEnvelope(GeneratedMessage.Builder<?> builder) {
        super(builder);
        unknownFields = builder.getUnknownFields();
    }


    // Used only for the default instance; its fields are set by initFields().
    private MessageEnvelope(boolean noInit) {
        // No presence bits are set here, so every hasX method on the default instance returns
        // false.
        unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    /**
     * Sets the field defaults that getters return for absent fields. The fields have no
     * initializers, so without this call an absent string field would be null and its getter would
     * fail on toStringUtf8; encryption defaults to JSON and entity to empty bytes.
     */
    private void initFields() {
        version = "";
        signature = "";
        serialno = 0;
        timestamp = 0;
        checksum = "";
        salt = "";
        encryption = EncryptionType.JSON;
        entity = com.google.protobuf.ByteString.EMPTY;
    }

    /**
     * Cache for isInitialized: -1 means not yet computed and 1 means initialized. Only 1 is ever
     * stored, because the message has no required fields.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized != -1) return isInitialized == 1;
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fills the size cache before any bytes are written; the returned value is not used here.
        getSerializedSize();
        // Fields are written in field-number order and only when their presence bit is set, so a
        // field set to its default value through the builder is still written, while an absent one
        // is not.
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            output.writeBytes(1, getVersionBytes());
        }
        if (((bitField0 & 0x00000002) == 0x00000002)) {
            output.writeBytes(2, getSignatureBytes());
        }
        if (((bitField0 & 0x00000004) == 0x00000004)) {
            output.writeInt32(3, serialno);
        }
        if (((bitField0 & 0x00000008) == 0x00000008)) {
            output.writeInt32(4, timestamp);
        }
        if (((bitField0 & 0x00000010) == 0x00000010)) {
            output.writeBytes(5, getChecksumBytes());
        }
        if (((bitField0 & 0x00000020) == 0x00000020)) {
            output.writeBytes(6, getSaltBytes());
        }
        if (((bitField0 & 0x00000040) == 0x00000040)) {
            output.writeEnum(7, encryption.getNumber());
        }
        if (((bitField0 & 0x00000080) == 0x00000080)) {
            output.writeBytes(8, entity);
        }
        // Unknown fields go last, which also re-emits encryption numbers that EncryptionType could
        // not map when parsing.
        getUnknownFields().writeTo(output);
    }

    /**
     * Cached byte size; -1 means not yet computed.
     */
    private int memoizedSerializedSize = -1;

    /**
     * Gets the number of bytes required to encode this message.
     * The size is calculated on the first call and cached.
     * <p/>
     * {@inheritDoc}
     */
    @Override
    public int getSerializedSize() {
        // The cache assumes the fields keep the values they had at the first call; changing a
        // package-private field afterwards would leave the cached size stale.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            // A length-delimited field costs a tag byte, a length varint and the payload: version
            // "1.0" takes 1 + 1 + 3 = 5 bytes.
            size += CodedOutputStream
                    .computeBytesSize(1, getVersionBytes());
        }
        if (((bitField0 & 0x00000002) == 0x00000002)) {
            size += CodedOutputStream
                    .computeBytesSize(2, getSignatureBytes());
        }
        if (((bitField0 & 0x00000004) == 0x00000004)) {
            // Int32 values are varint-encoded: serialno 300 takes 1 tag byte plus 2 value bytes,
            // while any negative value is sign-extended to 10 value bytes.
            size += CodedOutputStream
                    .computeInt32Size(3, serialno);
        }
        if (((bitField0 & 0x00000008) == 0x00000008)) {
            size += CodedOutputStream
                    .computeInt32Size(4, timestamp);
        }
        if (((bitField0 & 0x00000010) == 0x00000010)) {
            size += CodedOutputStream
                    .computeBytesSize(5, getChecksumBytes());
        }
        if (((bitField0 & 0x00000020) == 0x00000020)) {
            size += CodedOutputStream
                    .computeBytesSize(6, getSaltBytes());
        }
        if (((bitField0 & 0x00000040) == 0x00000040)) {
            size += CodedOutputStream
                    .computeEnumSize(7, encryption.getNumber());
        }
        if (((bitField0 & 0x00000080) == 0x00000080)) {
            size += CodedOutputStream
                    .computeBytesSize(8, entity);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    public static MessageEnvelope parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        // Every parseFrom overload only forwards to the shared PARSER; the cast is needed because
        // PARSER is declared as a raw Parser.
        return (MessageEnvelope) PARSER.parseFrom(data);
    }

    public static MessageEnvelope parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (MessageEnvelope) PARSER.parseFrom(data, extensionRegistry);
    }

    public static MessageEnvelope parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return (MessageEnvelope) PARSER.parseFrom(data);
    }

    public static MessageEnvelope parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (MessageEnvelope) PARSER.parseFrom(data, extensionRegistry);
    }

    public static MessageEnvelope parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return (MessageEnvelope) PARSER.parseFrom(input);
    }

    public static MessageEnvelope parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (MessageEnvelope) PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, so several envelopes can be read one after another from
     * the same stream.
     */
    public static MessageEnvelope parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return (MessageEnvelope) PARSER.parseDelimitedFrom(input);
    }

    public static MessageEnvelope parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (MessageEnvelope) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static MessageEnvelope parseFrom(CodedInputStream input)
            throws InvalidProtocolBufferException {
        return (MessageEnvelope) PARSER.parseFrom(input);
    }

    public static MessageEnvelope parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return (MessageEnvelope) PARSER.parseFrom(input, extensionRegistry);
    }

    public static MessageEnvelopeBuilder newBuilder() {
        return MessageEnvelopeBuilder.create();
    }

    public static MessageEnvelopeBuilder newBuilder(MessageEnvelope prototype) {
        // Starts from an empty builder and copies only the fields the prototype marks as present,
        // plus its unknown fields.
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public MessageEnvelopeBuilder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public MessageEnvelopeBuilder toBuilder() {
        return newBuilder(this);
    }

    /**
     * The builder is bound to the parent, so its onChanged calls are reported to that parent.
     */
    protected MessageEnvelopeBuilder newBuilder(
            BuilderParent parent) {
        MessageEnvelopeBuilder builder = new MessageEnvelopeBuilder(parent);
        return builder;
    }

    @Override
    protected Message.Builder newBuilderForType(BuilderParent parent) {
        return newBuilder(parent);
    }

    public static MessageEnvelope getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public MessageEnvelope getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Assigned exactly once by every constructor; the parsing constructor assigns it in its
     * finally block so even a partly parsed message has it set.
     */
    private final UnknownFieldSet unknownFields;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    // Reads tagged fields until the end of input; unrecognized tags and enum values go to the unknown fields.
    MessageEnvelope(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Must run before the read loop so that fields missing from the input hold their defaults
        // rather than null.
        initFields();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // Each tag is the field number shifted left by three bits, OR-ed with the wire
                // type: field 1 as length-delimited gives 1 << 3 | 2 = 10, and field 3 as varint
                // gives 3 << 3 | 0 = 24.
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends the loop normally.
                    case 0:
                        done = true;
                        break;
                    default: {
                        // parseUnknownField keeps unrecognized fields in the unknown-field builder
                        // and returns false on an end-group tag, which also ends the loop.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        bitField0 |= 0x00000001;
                        // String fields are stored as raw bytes; getVersion decodes them on first
                        // use, so invalid UTF-8 does not fail the parse.
                        version = input.readBytes();
                        break;
                    }
                    case 18: {
                        bitField0 |= 0x00000002;
                        signature = input.readBytes();
                        break;
                    }
                    case 24: {
                        bitField0 |= 0x00000004;
                        serialno = input.readInt32();
                        break;
                    }
                    case 32: {
                        bitField0 |= 0x00000008;
                        timestamp = input.readInt32();
                        break;
                    }
                    case 42: {
                        bitField0 |= 0x00000010;
                        checksum = input.readBytes();
                        break;
                    }
                    case 50: {
                        bitField0 |= 0x00000020;
                        salt = input.readBytes();
                        break;
                    }
                    case 56: {
                        // Enum fields use wire type 0: 7 << 3 | 0 = 56.
                        int rawValue = input.readEnum();
                        EncryptionType value = EncryptionType.valueOf(rawValue);
                        // A number EncryptionType does not know is kept as a varint unknown field
                        // under field 7, leaving the presence bit clear and encryption at JSON, so
                        // the number survives a round trip through writeTo.
                        if (value == null) {
                            unknownFields.mergeVarintField(ENCRYPTION_FIELD_NUMBER, rawValue);
                        } else {
                            bitField0 |= 0x00000040;
                            encryption = value;
                        }
                        break;
                    }
                    case 66: {
                        bitField0 |= 0x00000080;
                        entity = input.readBytes();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the fields read so far, so a caller can recover a partial message from the
            // exception.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is rethrown as a protocol-buffer exception that carries the
            // partial message.
            throw new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so unknownFields is assigned before the
            // message leaves the constructor either way.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptor
    getDescriptor() {
        return EnvelopeProto.envelopeDescriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table is shared with the builder and is initialized on first use with both
        // classes, which the runtime's reflective field access relies on.
        return EnvelopeProto.envelopeFieldAccessorTable
                .ensureFieldAccessorsInitialized(MessageEnvelope.class, MessageEnvelopeBuilder.class);
    }

    @Override
    public Parser getParserForType() {
        return PARSER;
    }

    /**
     * Used by every static parse method and by MessageEnvelopeBuilder.mergeFrom; it is public and
     * not final, so reassigning it changes how all of them parse.
     */
    public static Parser
            PARSER = new EnvelopeParser();

    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString, whichever form was last needed; the other form is
     * made on demand.
     */
    Object version;

    @Override
    public boolean hasVersion() {
        return ((bitField0 & 0x00000001) == 0x00000001);
    }

    @Override
    public String getVersion() {
        // A value read from the wire is a ByteString until first decoded here.
        Object ref = version;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            // The decoded String replaces the bytes only when they are valid UTF-8; otherwise the
            // bytes are kept, so writeTo still emits the exact bytes that were received, and each
            // call decodes them again.
            if (bs.isValidUtf8()) {
                version = s;
            }
            return s;
        }
    }

    @Override
    public com.google.protobuf.ByteString
    getVersionBytes() {
        // writeTo and getSerializedSize both read strings through this method, so after the first
        // encoding the field holds the ByteString and later calls skip the UTF-8 conversion.
        Object ref = version;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            version = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int SIGNATURE_FIELD_NUMBER = 2;
    Object signature;

    @Override
    public boolean hasSignature() {
        return ((bitField0 & 0x00000002) == 0x00000002);
    }

    @Override
    public String getSignature() {
        // Same lazy decoding and caching as getVersion.
        Object ref = signature;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                signature = s;
            }
            return s;
        }
    }

    @Override
    public com.google.protobuf.ByteString
    getSignatureBytes() {
        // Same encode-and-cache step as getVersionBytes.
        Object ref = signature;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            signature = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int SERIALNO_FIELD_NUMBER = 3;
    int serialno;

    @Override
    public boolean hasSerialno() {
        return ((bitField0 & 0x00000004) == 0x00000004);
    }

    @Override
    public int getSerialno() {
        // Returns 0 when the field is absent; use hasSerialno to tell an absent value from a
        // present 0.
        return serialno;
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 4;
    int timestamp;

    @Override
    public boolean hasTimestamp() {
        return ((bitField0 & 0x00000008) == 0x00000008);
    }

    @Override
    public int getTimestamp() {
        // Returns 0 when absent, as initFields sets it.
        return timestamp;
    }

    public static final int CHECKSUM_FIELD_NUMBER = 5;
    Object checksum;

    @Override
    public boolean hasChecksum() {
        return ((bitField0 & 0x00000010) == 0x00000010);
    }

    @Override
    public String getChecksum() {
        // Same lazy decoding and caching as getVersion.
        Object ref = checksum;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                checksum = s;
            }
            return s;
        }
    }

    @Override
    public com.google.protobuf.ByteString getChecksumBytes() {
        // Same encode-and-cache step as getVersionBytes.
        Object ref = checksum;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            checksum = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int SALT_FIELD_NUMBER = 6;
    Object salt;

    @Override
    public boolean hasSalt() {
        return ((bitField0 & 0x00000020) == 0x00000020);
    }

    @Override
    public String getSalt() {
        // Same lazy decoding and caching as getVersion.
        Object ref = salt;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
                salt = s;
            }
            return s;
        }
    }

    @Override
    public com.google.protobuf.ByteString
    getSaltBytes() {
        // Same encode-and-cache step as getVersionBytes.
        Object ref = salt;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8((String) ref);
            salt = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int ENCRYPTION_FIELD_NUMBER = 7;
    EncryptionType encryption;

    @Override
    public boolean hasEncryption() {
        return ((bitField0 & 0x00000040) == 0x00000040);
    }

    @Override
    public EncryptionType getEncryption() {
        // Returns JSON when the field is absent or when the wire held a number EncryptionType
        // could not map.
        return encryption;
    }

    public static final int ENTITY_FIELD_NUMBER = 8;
    ByteString entity;

    @Override
    public boolean hasEntity() {
        return ((bitField0 & 0x00000080) == 0x00000080);
    }

    @Override
    public com.google.protobuf.ByteString getEntity() {
        // Returns empty bytes when the field is absent.
        return entity;
    }

    // Presence bits of the optional fields, one bit per field in field-number order.
    int bitField0;

    /**
     * Shared empty message returned by getDefaultInstance; the builder's mergeFrom treats it as
     * having nothing to copy.
     */
    private static final MessageEnvelope DEFAULT_INSTANCE;

    static {
        // Built with the constructor that skips the builder, then given its defaults through
        // initFields.
        DEFAULT_INSTANCE = new MessageEnvelope(true);
        DEFAULT_INSTANCE.initFields();
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        // GeneratedMessage's writeReplace substitutes a serialized form for Java serialization.
        return super.writeReplace();
    }

    /**
     * Builder of MessageEnvelope: the same fields and presence bits, copied into a new message by
     * buildPartial. The has/get/set/clear methods are also what the runtime's field accessors call.
     * Nested, because only a subclass of GeneratedMessage may name the protected BuilderParent type.
     */
    public static final class MessageEnvelopeBuilder extends GeneratedMessage.Builder<MessageEnvelopeBuilder>
            implements MessageEnvelopeOrBuilder {
        /**
         * Uses the same bit-per-field layout as the message's bitField0, and buildPartial copies
         * it across unchanged.
         */
        private int bitField0;
        /**
         * Defaults match initFields in the message, so a field that was never set reads the same
         * in the builder and in a built message.
         */
        private Object version = "";
        private Object signature = "";
        private int serialno;
        private int timestamp;
        private Object checksum = "";
        private Object salt = "";
        private EncryptionType encryption = EncryptionType.JSON;
        private ByteString entity = ByteString.EMPTY;

        private MessageEnvelopeBuilder() {
        }

        MessageEnvelopeBuilder(BuilderParent parent) {
            super(parent);
        }

        static MessageEnvelopeBuilder create() {
            return new MessageEnvelopeBuilder();
        }

        @Override
        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
            return EnvelopeProto.envelopeFieldAccessorTable
                    .ensureFieldAccessorsInitialized(MessageEnvelope.class, MessageEnvelopeBuilder.class);
        }

        @Override
        public MessageEnvelopeBuilder clone() {
            // The copy goes through a built message, so only fields with their presence bit set
            // carry over; the others are already at their defaults in both builders, so the clone
            // reads the same.
            return create().mergeFrom(buildPartial());
        }

        @Override
        public MessageEnvelope getDefaultInstanceForType() {
            return MessageEnvelope.getDefaultInstance();
        }

        @Override
        public MessageEnvelope build() {
            // The isInitialized check never fails, so build returns the same result as
            // buildPartial.
            MessageEnvelope result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public MessageEnvelope buildPartial() {
            // The message takes references to the builder's values rather than copies; String,
            // ByteString and enum values are immutable, so the two do not affect each other
            // afterwards.
            MessageEnvelope result = new MessageEnvelope(this);
            result.bitField0 = bitField0;
            result.version = version;
            result.signature = signature;
            result.serialno = serialno;
            result.timestamp = timestamp;
            result.checksum = checksum;
            result.salt = salt;
            result.encryption = encryption;
            result.entity = entity;
            // Notifies the runtime that a message has been built from this builder.
            onBuilt();
            return result;
        }

        /** Copies the fields that other has, and its unknown fields. */
        public MessageEnvelopeBuilder mergeFrom(MessageEnvelope other) {
            // The default instance has no presence bits set, so merging it would change nothing.
            if (other == MessageEnvelope.getDefaultInstance()) return this;
            // Present fields overwrite the builder's values, and fields absent in other leave them
            // alone: if other has only salt, only bit 0x20 is set and salt is replaced.
            if (other.hasVersion()) {
                bitField0 |= 0x00000001;
                // Copies the raw field so that bytes which are not valid UTF-8 are kept exactly.
                version = other.version;
            }
            if (other.hasSignature()) {
                bitField0 |= 0x00000002;
                signature = other.signature;
            }
            if (other.hasSerialno()) setSerialno(other.getSerialno());
            if (other.hasTimestamp()) setTimestamp(other.getTimestamp());
            if (other.hasChecksum()) {
                bitField0 |= 0x00000010;
                checksum = other.checksum;
            }
            if (other.hasSalt()) {
                bitField0 |= 0x00000020;
                salt = other.salt;
            }
            if (other.hasEncryption()) setEncryption(other.getEncryption());
            if (other.hasEntity()) setEntity(other.getEntity());
            // Unknown fields, including encryption numbers EncryptionType could not map, are
            // merged into this builder's unknown fields rather than dropped.
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public MessageEnvelopeBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            MessageEnvelope parsed = null;
            try {
                // Parses into a separate message and merges it, so input fields overwrite builder
                // values the same way mergeFrom(MessageEnvelope) does.
                parsed = (MessageEnvelope) MessageEnvelope.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error the fields read before the failure are still merged in the
                // finally block before the exception is rethrown.
                parsed = (MessageEnvelope) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsed != null) mergeFrom(parsed);
            }
            return this;
        }

        private static String string(Object ref) {
            // Decodes on every call; unlike the message's getters, nothing is cached back into the
            // field.
            return ref instanceof String ? (String) ref : ((ByteString) ref).toStringUtf8();
        }

        private static ByteString bytes(Object ref) {
            // Encodes a String on every call, also without caching.
            return ref instanceof String ? ByteString.copyFromUtf8((String) ref) : (ByteString) ref;
        }

        /**
         * Sets or clears one presence bit and reports the change: with bitField0 0x05,
         * changed(0x04, false) leaves 0x01.
         */
        private MessageEnvelopeBuilder changed(int bit, boolean set) {
            bitField0 = set ? bitField0 | bit : bitField0 & ~bit;
            onChanged();
            return this;
        }

        @Override
        public boolean hasVersion() {
            return (bitField0 & 0x00000001) == 0x00000001;
        }

        @Override
        public String getVersion() {
            return string(version);
        }

        @Override
        public ByteString getVersionBytes() {
            return bytes(version);
        }

        public MessageEnvelopeBuilder setVersion(String value) {
            version = value;
            // The presence bit is set even when the value equals the default, so the field is
            // still written on serialization.
            return changed(0x00000001, true);
        }

        public MessageEnvelopeBuilder clearVersion() {
            // Restores the default and clears the bit, so writeTo skips the field and mergeFrom
            // does not copy it.
            version = "";
            return changed(0x00000001, false);
        }

        @Override
        public boolean hasSignature() {
            return (bitField0 & 0x00000002) == 0x00000002;
        }

        @Override
        public String getSignature() {
            return string(signature);
        }

        @Override
        public ByteString getSignatureBytes() {
            return bytes(signature);
        }

        public MessageEnvelopeBuilder setSignature(String value) {
            signature = value;
            return changed(0x00000002, true);
        }

        public MessageEnvelopeBuilder clearSignature() {
            signature = "";
            return changed(0x00000002, false);
        }

        @Override
        public boolean hasSerialno() {
            return (bitField0 & 0x00000004) == 0x00000004;
        }

        @Override
        public int getSerialno() {
            return serialno;
        }

        public MessageEnvelopeBuilder setSerialno(int value) {
            // Any int is accepted, but negative values take 10 bytes on the wire.
            serialno = value;
            return changed(0x00000004, true);
        }

        public MessageEnvelopeBuilder clearSerialno() {
            serialno = 0;
            return changed(0x00000004, false);
        }

        @Override
        public boolean hasTimestamp() {
            return (bitField0 & 0x00000008) == 0x00000008;
        }

        @Override
        public int getTimestamp() {
            return timestamp;
        }

        public MessageEnvelopeBuilder setTimestamp(int value) {
            timestamp = value;
            return changed(0x00000008, true);
        }

        public MessageEnvelopeBuilder clearTimestamp() {
            timestamp = 0;
            return changed(0x00000008, false);
        }

        @Override
        public boolean hasChecksum() {
            return (bitField0 & 0x00000010) == 0x00000010;
        }

        @Override
        public String getChecksum() {
            return string(checksum);
        }

        @Override
        public ByteString getChecksumBytes() {
            return bytes(checksum);
        }

        public MessageEnvelopeBuilder setChecksum(String value) {
            checksum = value;
            return changed(0x00000010, true);
        }

        public MessageEnvelopeBuilder clearChecksum() {
            checksum = "";
            return changed(0x00000010, false);
        }

        @Override
        public boolean hasSalt() {
            return (bitField0 & 0x00000020) == 0x00000020;
        }

        @Override
        public String getSalt() {
            return string(salt);
        }

        @Override
        public ByteString getSaltBytes() {
            return bytes(salt);
        }

        public MessageEnvelopeBuilder setSalt(String value) {
            salt = value;
            return changed(0x00000020, true);
        }

        public MessageEnvelopeBuilder clearSalt() {
            salt = "";
            return changed(0x00000020, false);
        }

        @Override
        public boolean hasEncryption() {
            return (bitField0 & 0x00000040) == 0x00000040;
        }

        @Override
        public EncryptionType getEncryption() {
            return encryption;
        }

        public MessageEnvelopeBuilder setEncryption(EncryptionType value) {
            encryption = value;
            return changed(0x00000040, true);
        }

        public MessageEnvelopeBuilder clearEncryption() {
            // Clearing restores JSON, the same value absent fields read as in a built message.
            encryption = EncryptionType.JSON;
            return changed(0x00000040, false);
        }

        @Override
        public boolean hasEntity() {
            return (bitField0 & 0x00000080) == 0x00000080;
        }

        @Override
        public ByteString getEntity() {
            return entity;
        }

        public MessageEnvelopeBuilder setEntity(ByteString value) {
            // Replaces the payload as a whole; merging two envelopes never concatenates entity
            // bytes.
            entity = value;
            return changed(0x00000080, true);
        }

        public MessageEnvelopeBuilder clearEntity() {
            entity = ByteString.EMPTY;
            return changed(0x00000080, false);
        }
    }
}
