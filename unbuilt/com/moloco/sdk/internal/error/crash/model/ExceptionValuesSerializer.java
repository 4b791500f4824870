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
 * Wraps the exception list under a single required "values" key.
 */
public final class ExceptionValuesSerializer implements ui2 {
    public static final ExceptionValuesSerializer INSTANCE;
    public static final wt4 descriptor;

    static {
        ExceptionValuesSerializer exceptionValuesSerializer = new ExceptionValuesSerializer();
        INSTANCE = exceptionValuesSerializer;
        wt4 valuesDescriptor = new wt4("com.moloco.sdk.internal.error.crash.model.ExceptionValues", exceptionValuesSerializer, 1);
        valuesDescriptor.j("values", false);
        descriptor = valuesDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{
                ExceptionValues.childSerializers[0]
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        wt4 desc = descriptor;
        zt0 input = decoder.b(desc);
        KSerializer[] serializers = ExceptionValues.childSerializers;
        List values = null;
        int seen = 0;
        boolean reading = true;
        while (reading) {
            int index = input.o(desc);
            if (index != -1) {
                if (index == 0) {
                    // Uses the shared list serializer from ExceptionValues, so the element
                    // serializer lives in one place.
                    values = (List) input.D(desc, 0, serializers[0], values);
                    // A single field, so seen is assigned 1 rather than OR-ed.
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
        return new ExceptionValues(seen, values);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        ExceptionValues exceptionValues = (ExceptionValues) obj;

        wt4 desc = descriptor;
        au0 output = encoder.b(desc);
        // Always encoded, since decoding requires the key.
        output.f(desc, 0, ExceptionValues.childSerializers[0], exceptionValues.values);
        output.c(desc);
    }
}
