package com.umeng.message.protobuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import cn.zenrevik.tingshuls.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class) // App joins the build with the core issue
public class MessageEnvelopeTest {
    private static MessageEnvelope full() {
        return MessageEnvelope.newBuilder().setVersion("1.0").setSignature("签名").setSerialno(-7)
                .setTimestamp(1700000000).setChecksum("c0ffee").setSalt("s@lt")
                .setEncryption(EncryptionType.JSON)
                .setEntity(ByteString.copyFrom(new byte[]{0, 1, (byte) 0xff})).build();
    }

    @Test
    public void everyFieldComesBackThroughTheEnvelopeParser() throws Exception {
        MessageEnvelope sent = full();
        MessageEnvelope got = MessageEnvelope.parseFrom(sent.toByteArray());
        assertEquals("1.0", got.getVersion());
        assertEquals("签名", got.getSignature());
        assertEquals(-7, got.getSerialno());
        assertEquals(1700000000, got.getTimestamp());
        assertEquals("c0ffee", got.getChecksum());
        assertEquals("s@lt", got.getSalt());
        assertTrue(got.hasEncryption());
        assertEquals(EncryptionType.JSON, got.getEncryption());
        assertArrayEquals(new byte[]{0, 1, (byte) 0xff}, got.getEntity().toByteArray());
        // equals goes through the descriptor and the field accessors of message and builder
        assertEquals(sent, got);
        assertEquals(sent, got.toBuilder().build());
    }

    @Test
    public void unknownEncryptionNumberIsKeptAsUnknownFieldAndTheDefaultStands() throws Exception {
        byte[] wire = {24, 5, 56, 99}; // serialno=5, then encryption=99, which EncryptionType lacks
        MessageEnvelope got = MessageEnvelope.parseFrom(wire);
        assertEquals(5, got.getSerialno());
        assertFalse(got.hasEncryption());
        assertEquals(EncryptionType.JSON, got.getEncryption());
        assertEquals(Collections.singletonList(99L), got.getUnknownFields().getField(7).getVarintList());
        assertArrayEquals(wire, got.toByteArray());
    }

    @Test
    public void truncatedBytesThrowWithTheFieldsReadBeforeTheCut() {
        byte[] wire = full().toByteArray();
        try {
            MessageEnvelope.parseFrom(Arrays.copyOf(wire, wire.length - 2)); // inside the entity
            fail("truncated envelope parsed");
        } catch (InvalidProtocolBufferException e) {
            MessageEnvelope partial = (MessageEnvelope) e.getUnfinishedMessage();
            assertEquals("s@lt", partial.getSalt());
            assertTrue(partial.hasEncryption());
            assertTrue(partial.getEntity().isEmpty()); // the cut field keeps its default
        }
    }
}
