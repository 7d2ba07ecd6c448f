/*
 * Declares the read-only view shared by MessageEnvelope and MessageEnvelopeBuilder, so code can
 * read fields without knowing which of the two it holds. Each field has a presence check and a
 * getter, and each string field also exposes its raw bytes.
 */
package com.umeng.message.protobuffer;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface MessageEnvelopeOrBuilder extends MessageOrBuilder {
    /**
     * Tells an absent field from one set to its default value.
     */
    boolean hasVersion();

    String getVersion();

    ByteString getVersionBytes();

    boolean hasSignature();

    String getSignature();

    ByteString getSignatureBytes();

    boolean hasSerialno();

    int getSerialno();

    boolean hasTimestamp();

    int getTimestamp();

    boolean hasChecksum();

    String getChecksum();

    ByteString getChecksumBytes();

    boolean hasSalt();

    String getSalt();

    ByteString getSaltBytes();

    boolean hasEncryption();

    EncryptionType getEncryption();

    boolean hasEntity();

    ByteString getEntity();
}
