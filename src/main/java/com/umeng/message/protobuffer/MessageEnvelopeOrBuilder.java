package com.umeng.message.protobuffer;

import com.a.a.fx;
import com.a.a.j;

/**
 * Read accessors shared by the message and its builder. Each has* method reports presence, because
 * every get* method returns a default when its field is absent.
 */
public interface MessageEnvelopeOrBuilder extends fx {
    boolean hasVersion();

    String getVersion();

    /**
     * Returns the field as a byte string, for writing without a fresh UTF-8 encoding.
     */
    j getVersionBytes();

    boolean hasSignature();

    String getSignature();

    j getSignatureBytes();

    boolean hasSerialno();

    int getSerialno();

    boolean hasTimestamp();

    int getTimestamp();

    boolean hasChecksum();

    String getChecksum();

    j getChecksumBytes();

    boolean hasSalt();

    String getSalt();

    j getSaltBytes();

    boolean hasEncryption();

    EncryptionType getEncryption();

    boolean hasEntity();

    j getEntity();
}
