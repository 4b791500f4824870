/*
 * Converts SentryStacktrace to and from kotlinx.serialization formats as a single required frames
 * element, a list handled by the list serializer in SentryStacktrace.frameSerializers. Decoding
 * fails when frames is absent, and encoding always writes it.
 */
package com.moloco.sdk.internal.error.crash.model;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.UnknownFieldException;

public final class SentryStacktraceSerializer implements GeneratedSerializer {
    public static final SentryStacktraceSerializer instance;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        SentryStacktraceSerializer serializer = new SentryStacktraceSerializer();
        instance = serializer;
        PluginGeneratedSerialDescriptor wt = new PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.SentryStacktrace", instance, 1);
        // false marks frames as required, so an empty object is rejected rather than read as
        // having no frames.
        wt.addElement("frames", false);
        descriptor = wt;
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{SentryStacktrace.frameSerializers[0]};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        KSerializer[] serializers = SentryStacktrace.frameSerializers;

        int more = 1;
        int bitMask = 0;
        List frames = null;

        while (more != 0) {
            int index = input.decodeElementIndex(desc);
            if (index != -1) {
                if (index == 0) {
                    // Plain assignment of 1 works because there is only one element; a repeated
                    // frames element passes the earlier list back as the previous value.
                    frames = (List) input.decodeSerializableElement(desc, 0, serializers[0], frames);
                    bitMask = 1;
                } else {
                    // Indices other than 0 are unknown and abort decoding.
                    throw new UnknownFieldException(index);
                }
            } else {
                more = 0;
            }
        }
        input.endStructure(desc);
        // If the input held no frames element, bitMask is still 0 and the constructor throws the
        // missing-field exception.
        return new SentryStacktrace(bitMask, frames);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        SentryStacktrace stacktrace = (SentryStacktrace) value;
        stacktrace.getClass();

        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        // frames is written with no null or default check, unlike the optional fields in the other
        // serializers.
        output.encodeSerializableElement(desc, 0, SentryStacktrace.frameSerializers[0], stacktrace.frames);
        output.endStructure(desc);
    }
}
