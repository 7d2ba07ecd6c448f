package com.umeng.message.protobuffer;

import com.a.a.df;
import com.a.a.ec;
import com.a.a.eh;
import com.a.a.ek;
import com.a.a.em;
import com.a.a.er;
import com.a.a.fp;
import com.a.a.ft;
import com.a.a.fy;
import com.a.a.gw;
import com.a.a.gy;
import com.a.a.j;
import com.a.a.o;
import com.a.a.p;

import java.io.IOException;
import java.io.InputStream;

/**
 * Immutable envelope message. Each optional field has a presence bit in bitField0, and only fields
 * whose bit is set are written or counted in the size.
 */
public final class MessageEnvelope extends eh
        implements MessageEnvelopeOrBuilder {
    private MessageEnvelope(ek builder) {
        super(builder);
        unknownFields = builder.getUnknownFields();
    }


    // Used only for the default instance; its fields are set by initFields().
    private MessageEnvelope(boolean noInit) {
        unknownFields = gw.b();
    }

    private void initFields() {
        // Defaults stand when a field is absent. The has* methods, not these values, tell whether
        // a field was sent.
        version = "";
        signature = "";
        serialno = 0;
        timestamp = 0;
        checksum = "";
        salt = "";
        encryption = EncryptionType.JSON;
        entity = com.a.a.j.EMPTY;
    }

    /**
     * Cache states: -1 means not yet computed, 1 means initialized. There are no required fields,
     * so the result is always true.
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
    public void writeTo(p output)
            throws IOException {
        // Fills the size cache before anything is written, so nested size lookups are already
        // memoized during the write.
        getSerializedSize();
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            output.a(1, getVersionBytes());
        }
        if (((bitField0 & 0x00000002) == 0x00000002)) {
            output.a(2, getSignatureBytes());
        }
        if (((bitField0 & 0x00000004) == 0x00000004)) {
            output.a(3, serialno);
        }
        if (((bitField0 & 0x00000008) == 0x00000008)) {
            output.a(4, timestamp);
        }
        if (((bitField0 & 0x00000010) == 0x00000010)) {
            output.a(5, getChecksumBytes());
        }
        if (((bitField0 & 0x00000020) == 0x00000020)) {
            output.a(6, getSaltBytes());
        }
        if (((bitField0 & 0x00000040) == 0x00000040)) {
            // The enum is written by its wire number, not by its Java ordinal.
            output.d(7, encryption.a());
        }
        if (((bitField0 & 0x00000080) == 0x00000080)) {
            output.a(8, entity);
        }
        // Unknown fields are written last, so data kept from parsing survives a round trip.
        getUnknownFields().writeTo(output);
    }

    /**
     * -1 marks the cache as unset. The message is immutable, so a size cached once never goes
     * stale.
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
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0 & 0x00000001) == 0x00000001)) {
            size += p
                    .c(1, getVersionBytes());
        }
        if (((bitField0 & 0x00000002) == 0x00000002)) {
            size += p
                    .c(2, getSignatureBytes());
        }
        if (((bitField0 & 0x00000004) == 0x00000004)) {
            size += p
                    .g(3, serialno);
        }
        if (((bitField0 & 0x00000008) == 0x00000008)) {
            size += p
                    .g(4, timestamp);
        }
        if (((bitField0 & 0x00000010) == 0x00000010)) {
            size += p
                    .c(5, getChecksumBytes());
        }
        if (((bitField0 & 0x00000020) == 0x00000020)) {
            size += p
                    .c(6, getSaltBytes());
        }
        if (((bitField0 & 0x00000040) == 0x00000040)) {
            size += p
                    .j(7, encryption.a());
        }
        if (((bitField0 & 0x00000080) == 0x00000080)) {
            size += p
                    .c(8, entity);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;

    public static MessageEnvelope parseFrom(
            j data)
            throws fp {
        return (MessageEnvelope) PARSER.d(data);
    }

    public static MessageEnvelope parseFrom(
            j data,
            ec extensionRegistry)
            throws fp {
        return (MessageEnvelope) PARSER.d(data, extensionRegistry);
    }

    public static MessageEnvelope parseFrom(byte[] data)
            throws fp {
        return (MessageEnvelope) PARSER.d(data);
    }

    public static MessageEnvelope parseFrom(
            byte[] data,
            ec extensionRegistry)
            throws fp {
        return (MessageEnvelope) PARSER.d(data, extensionRegistry);
    }

    public static MessageEnvelope parseFrom(InputStream input)
            throws fp {
        return (MessageEnvelope) PARSER.h(input);
    }

    public static MessageEnvelope parseFrom(
            InputStream input,
            ec extensionRegistry)
            throws fp {
        return (MessageEnvelope) PARSER.h(input, extensionRegistry);
    }

    public static MessageEnvelope parseDelimitedFrom(InputStream input)
            throws fp {
        return (MessageEnvelope) PARSER.f(input);
    }

    public static MessageEnvelope parseDelimitedFrom(
            InputStream input,
            ec extensionRegistry)
            throws fp {
        return (MessageEnvelope) PARSER.f(input, extensionRegistry);
    }

    public static MessageEnvelope parseFrom(o input)
            throws fp {
        return (MessageEnvelope) PARSER.d(input);
    }

    public static MessageEnvelope parseFrom(
            o input,
            ec extensionRegistry)
            throws fp {
        return (MessageEnvelope) PARSER.b(input, extensionRegistry);
    }

    public static MessageEnvelopeBuilder newBuilder() {
        return MessageEnvelopeBuilder.create();
    }

    public static MessageEnvelopeBuilder newBuilder(MessageEnvelope prototype) {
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

    protected MessageEnvelopeBuilder newBuilder(
            em parent) {
        MessageEnvelopeBuilder builder = new MessageEnvelopeBuilder(parent);
        return builder;
    }

    @Override
    protected ft b(em parent) {
        return newBuilder(parent);
    }

    public static MessageEnvelope getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public MessageEnvelope getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    private final gw unknownFields;

    @Override
    public final gw getUnknownFields() {
        return this.unknownFields;
    }

    // Reads tagged fields until the end of input; unrecognized tags and enum values go to the unknown fields.
    private MessageEnvelope(
            o input,
            ec extensionRegistry)
            throws fp {
        initFields();
        gy unknownFields =
                gw.a();
        try {
            boolean done = false;
            while (!done) {
                // A tag is (field number << 3) | wire type. For example, field 1 with
                // length-delimited type 2 gives 10, and field 3 as a varint gives 24. A tag of 0
                // means end of input.
                int tag = input.a();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Unrecognised tags are kept in unknownFields. A false result means an
                        // end-group tag, so reading stops.
                        if (!a(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        // A repeated field overwrites the earlier value, so the last occurrence
                        // wins.
                        bitField0 |= 0x00000001;
                        // The raw bytes are stored, and decoding to a String is deferred to the
                        // getter.
                        version = input.l();
                        break;
                    }
                    case 18: {
                        bitField0 |= 0x00000002;
                        signature = input.l();
                        break;
                    }
                    case 24: {
                        bitField0 |= 0x00000004;
                        serialno = input.g();
                        break;
                    }
                    case 32: {
                        bitField0 |= 0x00000008;
                        timestamp = input.g();
                        break;
                    }
                    case 42: {
                        bitField0 |= 0x00000010;
                        checksum = input.l();
                        break;
                    }
                    case 50: {
                        bitField0 |= 0x00000020;
                        salt = input.l();
                        break;
                    }
                    case 56: {
                        // An enum number unknown to EncryptionType is kept as an unknown varint
                        // under field 7. The presence bit stays clear and the default remains in
                        // place.
                        int rawValue = input.n();
                        EncryptionType value = EncryptionType.valueOf(rawValue);
                        if (value == null) {
                            unknownFields.a(7, rawValue);
                        } else {
                            bitField0 |= 0x00000040;
                            encryption = value;
                        }
                        break;
                    }
                    case 66: {
                        bitField0 |= 0x00000080;
                        entity = input.l();
                        break;
                    }
                }
            }
        } catch (fp e) {
            // Attaches the partly read message to the exception, so callers can inspect what was
            // parsed before the failure.
            throw e.a(this);
        } catch (IOException e) {
            throw new fp(
                    e.getMessage()).a(this);
        } finally {
            // Runs even when parsing fails, so the final field is always assigned. Unknown fields
            // read before the error are kept.
            this.unknownFields = unknownFields.a();
            O();
        }
    }

    public static final df
    getDescriptor() {
        return EnvelopeProto.envelopeDescriptor;
    }

    @Override
    protected er
    e() {
        return EnvelopeProto.envelopeFieldAccessorTable
                .a(MessageEnvelope.class, MessageEnvelopeBuilder.class);
    }

    @Override
    public fy getParserForType() {
        return PARSER;
    }

    public static fy
            PARSER = new EnvelopeParser();

    public static final int VERSION_FIELD_NUMBER = 1;
    Object version;

    @Override
    public boolean hasVersion() {
        return ((bitField0 & 0x00000001) == 0x00000001);
    }

    @Override
    public String getVersion() {
        // String fields hold either a String or a byte string. Each accessor converts as needed
        // and caches the result back into the field.
        Object ref = version;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            j bs =
                    (j) ref;
            String s = bs.g();
            // The decoded String is cached only when the bytes are valid UTF-8. Otherwise each
            // call decodes again, so the original bytes are never replaced by a lossy string.
            if (bs.h()) {
                version = s;
            }
            return s;
        }
    }

    @Override
    public com.a.a.j
    getVersionBytes() {
        Object ref = version;
        if (ref instanceof String) {
            // Caches the encoded bytes in place of the String, so repeated serialization encodes
            // only once.
            j b =
                    j.a((String) ref);
            version = b;
            return b;
        } else {
            return (j) ref;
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
        Object ref = signature;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            j bs =
                    (j) ref;
            String s = bs.g();
            if (bs.h()) {
                signature = s;
            }
            return s;
        }
    }

    @Override
    public com.a.a.j
    getSignatureBytes() {
        Object ref = signature;
        if (ref instanceof String) {
            j b =
                    j.a((String) ref);
            signature = b;
            return b;
        } else {
            return (j) ref;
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
        Object ref = checksum;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            j bs =
                    (j) ref;
            String s = bs.g();
            if (bs.h()) {
                checksum = s;
            }
            return s;
        }
    }

    @Override
    public com.a.a.j getChecksumBytes() {
        Object ref = checksum;
        if (ref instanceof String) {
            j b =
                    j.a((String) ref);
            checksum = b;
            return b;
        } else {
            return (j) ref;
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
        Object ref = salt;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            j bs =
                    (j) ref;
            String s = bs.g();
            if (bs.h()) {
                salt = s;
            }
            return s;
        }
    }

    @Override
    public com.a.a.j
    getSaltBytes() {
        Object ref = salt;
        if (ref instanceof String) {
            j b =
                    j.a((String) ref);
            salt = b;
            return b;
        } else {
            return (j) ref;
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
        return encryption;
    }

    public static final int ENTITY_FIELD_NUMBER = 8;
    j entity;

    @Override
    public boolean hasEntity() {
        return ((bitField0 & 0x00000080) == 0x00000080);
    }

    @Override
    public com.a.a.j getEntity() {
        return entity;
    }

    // Presence bits of the optional fields, one bit per field in field-number order.
    int bitField0;

    private static final MessageEnvelope DEFAULT_INSTANCE;

    static {
        // Uses the constructor that does not call the builder. initFields must run afterwards, or
        // every field would be null.
        DEFAULT_INSTANCE = new MessageEnvelope(true);
        DEFAULT_INSTANCE.initFields();
    }

    @Override
    protected Object A() {
        return super.A();
    }
}
