package com.moloco.sdk.internal.error.crash.model;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.ModelSerialDescriptor;
import unnamed.ModelSerializer;
import unnamed.StructureDecoder;
import unnamed.StructureEncoder;
import unnamed.UnknownFieldErrors;

/**
 * Serializer for SentryStacktrace, whose single element frames is required.
 */
public final class SentryStacktraceSerializer implements ModelSerializer {
    public static final SentryStacktraceSerializer instance;
    public static final ModelSerialDescriptor descriptor;

    static {
        SentryStacktraceSerializer serializer = new SentryStacktraceSerializer();
        instance = serializer;
        ModelSerialDescriptor wt = new ModelSerialDescriptor("com.moloco.sdk.internal.error.crash.model.SentryStacktrace", instance, 1);
        wt.addElement("frames", false);
        descriptor = wt;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // The list serializer is shared with the model class, so encoding and decoding use the
        // same element serializer.
        return new KSerializer[]{SentryStacktrace.frameSerializers[0]};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        ModelSerialDescriptor desc = descriptor;
        StructureDecoder input = decoder.beginStructure(desc);
        KSerializer[] serializers = SentryStacktrace.frameSerializers;

        int more = 1;
        int bitMask = 0;
        List frames = null;

        while (more != 0) {
            int index = input.decodeElementIndex(desc);
            if (index != -1) {
                if (index == 0) {
                    frames = (List) input.decodeElement(desc, 0, serializers[0], frames);
                    // This is plain assignment rather than OR because there is just one field; the
                    // mask ends up 1 if frames was seen and 0 if not.
                    bitMask = 1;
                } else {
                    // Any index other than 0 is treated as an unknown field and throws.
                    UnknownFieldErrors.throwUnknownField(index);
                    return null;
                }
            } else {
                more = 0;
            }
        }
        input.endStructure(desc);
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

        ModelSerialDescriptor desc = descriptor;
        StructureEncoder output = encoder.beginStructure(desc);
        output.encodeElement(desc, 0, SentryStacktrace.frameSerializers[0], stacktrace.frames);
        output.endStructure(desc);
    }
}
