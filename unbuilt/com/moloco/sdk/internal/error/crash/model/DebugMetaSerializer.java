package com.moloco.sdk.internal.error.crash.model;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.au0;
import unnamed.nk6;
import unnamed.ui2;
import unnamed.wt4;
import unnamed.zt0;

/**
 * Wraps the debug image list under a single required "images" key.
 */
public final class DebugMetaSerializer implements ui2 {
    public static final DebugMetaSerializer INSTANCE;
    public static final wt4 descriptor;

    static {
        DebugMetaSerializer debugMetaSerializer = new DebugMetaSerializer();
        INSTANCE = debugMetaSerializer;
        wt4 metaDescriptor = new wt4("com.moloco.sdk.internal.error.crash.model.DebugMeta", debugMetaSerializer, 1);
        metaDescriptor.j("images", false);
        descriptor = metaDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{
                DebugMeta.childSerializers[0]
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        wt4 desc = descriptor;
        zt0 input = decoder.b(desc);
        KSerializer[] serializers = DebugMeta.childSerializers;
        List images = null;
        int seen = 0;
        boolean reading = true;
        while (reading) {
            int index = input.o(desc);
            if (index != -1) {
                if (index == 0) {
                    // Decoded with the list serializer from DebugMeta so both sides use the same
                    // element serializer.
                    images = (List) input.D(desc, 0, serializers[0], images);
                    // A single field, so seen is simply 1 once it is read.
                    seen = 1;
                } else {
                    nk6.b(index);
                    return null;
                }
            } else {
                reading = false;
            }
        }
        input.c(desc);
        return new DebugMeta(seen, images);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        DebugMeta debugMeta = (DebugMeta) obj;

        wt4 desc = descriptor;
        au0 output = encoder.b(desc);
        // Written on every call, since a missing images field fails decoding.
        output.f(desc, 0, DebugMeta.childSerializers[0], debugMeta.images);
        output.c(desc);
    }
}
