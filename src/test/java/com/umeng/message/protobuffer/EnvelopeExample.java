package com.umeng.message.protobuffer;

import com.google.protobuf.ByteString;

import org.junit.Test;

/** README example (not part of the suite): mvn -q test -Dtest=EnvelopeExample */
public class EnvelopeExample {
    @Test
    public void run() throws Exception {
        MessageEnvelope sent = MessageEnvelope.newBuilder()
                .setVersion("1.0").setSignature("sig-42").setSerialno(7).setTimestamp(1700000000)
                .setChecksum("c0ffee").setSalt("s@lt").setEncryption(EncryptionType.JSON)
                .setEntity(ByteString.copyFromUtf8("{\"text\":\"新书上架\"}")).build();
        byte[] wire = sent.toByteArray();            // protobuf wire format
        System.out.println("wire: " + wire.length + " bytes");

        MessageEnvelope got = new EnvelopeParser().parseFrom(wire);
        System.out.println("version: " + got.getVersion() + ", signature: " + got.getSignature());
        System.out.println("serialno: " + got.getSerialno() + ", timestamp: " + got.getTimestamp());
        System.out.println("checksum: " + got.getChecksum() + ", salt: " + got.getSalt());
        System.out.println("encryption: " + got.getEncryption() + ", entity: " + got.getEntity().toStringUtf8());
        System.out.println("same as sent: " + got.equals(sent));
    }
}
