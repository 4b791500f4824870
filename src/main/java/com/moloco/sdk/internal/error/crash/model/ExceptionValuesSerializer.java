/*
 * Maps ExceptionValues to a structure with one required element, values, encoded as a list. The
 * static block creates the singleton and its descriptor together. Both directions take the list
 * serializer from ExceptionValues.childSerializers, so they agree on the item type. Decoding loops
 * over element indices until done, then leaves the required-field check to the ExceptionValues
 * constructor.
 */
package com.moloco.sdk.internal.error.crash.model;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;

public final class ExceptionValuesSerializer implements GeneratedSerializer {
    public static final ExceptionValuesSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        ExceptionValuesSerializer exceptionValuesSerializer = new ExceptionValuesSerializer();
        INSTANCE = exceptionValuesSerializer;
        // The element count of 1 must match the single addElement call, and the serial name is the
        // full class name.
        PluginGeneratedSerialDescriptor valuesDescriptor = new PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.ExceptionValues", exceptionValuesSerializer, 1);
        valuesDescriptor.addElement("values", false);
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
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        // A shared array, so childSerializers(), deserialize and serialize all use the same list
        // serializer instance.
        KSerializer[] serializers = ExceptionValues.childSerializers;
        List values = null;
        int seen = 0;
        boolean reading = true;
        while (reading) {
            // Index -1 ends the loop, index 0 is values, and any other index throws
            // UnknownFieldException at once.
            int index = input.decodeElementIndex(desc);
            if (index != -1) {
                if (index == 0) {
                    values = (List) input.decodeSerializableElement(desc, 0, serializers[0], values);
                    // seen becomes 1 the first time values appears; input with no values key
                    // leaves it at 0.
                    seen = 1;
                } else {
                    throw new UnknownFieldException(index);
                }
            } else {
                reading = false;
            }
        }
        input.endStructure(desc);
        // With seen 0, this constructor call throws instead of returning an object with a null
        // list.
        return new ExceptionValues(seen, values);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        ExceptionValues exceptionValues = (ExceptionValues) obj;

        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        // values is written every time; there is no default to skip.
        output.encodeSerializableElement(desc, 0, ExceptionValues.childSerializers[0], exceptionValues.values);
        output.endStructure(desc);
    }
}
