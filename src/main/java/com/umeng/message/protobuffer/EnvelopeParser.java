package com.umeng.message.protobuffer;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * MessageEnvelope.PARSER: reads one envelope from the input; the runtime's parseFrom methods check
 * the result and attach a partly read envelope to the exception when the input is bad.
 */
final class EnvelopeParser extends AbstractParser<MessageEnvelope> {
    @Override
    public MessageEnvelope parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Each call builds a new envelope from the input. No instance is reused between parses.
        return new MessageEnvelope(input, extensionRegistry);
    }
}
