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
 * Wraps the thread list under a single required "values" key.
 */
public final class ThreadValuesSerializer implements ui2 {
    public static final ThreadValuesSerializer INSTANCE;
    public static final wt4 descriptor;

    static {
        ThreadValuesSerializer threadValuesSerializer = new ThreadValuesSerializer();
        INSTANCE = threadValuesSerializer;
        wt4 valuesDescriptor = new wt4("com.moloco.sdk.internal.error.crash.model.ThreadValues", threadValuesSerializer, 1);
        valuesDescriptor.j("values", false);
        descriptor = valuesDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{
                ThreadValues.childSerializers[0]
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        wt4 desc = descriptor;
        zt0 input = decoder.b(desc);
        KSerializer[] serializers = ThreadValues.childSerializers;
        List values = null;
        int seen = 0;
        boolean reading = true;
        while (reading) {
            int index = input.o(desc);
            if (index != -1) {
                if (index == 0) {
                    // Decoded with the list serializer from ThreadValues, so the element type is
                    // defined in one place.
                    values = (List) input.D(desc, 0, serializers[0], values);
                    // Only one field exists, so seen is set outright rather than OR-ed.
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
        return new ThreadValues(seen, values);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        ThreadValues threadValues = (ThreadValues) obj;

        wt4 desc = descriptor;
        au0 output = encoder.b(desc);
        // Always written, even when empty, because the field is required.
        output.f(desc, 0, ThreadValues.childSerializers[0], threadValues.values);
        output.c(desc);
    }
}
