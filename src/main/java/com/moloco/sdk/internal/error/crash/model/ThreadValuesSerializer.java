/*
 * Maps ThreadValues to a structure of one element that holds the required values list. The static
 * block creates the singleton and its descriptor together. Both directions borrow the list
 * serializer from ThreadValues.childSerializers, so items go through SentryThreadSerializer.
 * Decoding loops until the decoder reports done and leaves the required-field check to the
 * ThreadValues constructor.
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

public final class ThreadValuesSerializer implements GeneratedSerializer {
    public static final ThreadValuesSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        ThreadValuesSerializer threadValuesSerializer = new ThreadValuesSerializer();
        INSTANCE = threadValuesSerializer;
        // The 1 is the element count and must equal the number of addElement calls.
        PluginGeneratedSerialDescriptor valuesDescriptor = new PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.ThreadValues", threadValuesSerializer, 1);
        // false makes values a required element with no default.
        valuesDescriptor.addElement("values", false);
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
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        KSerializer[] serializers = ThreadValues.childSerializers;
        List values = null;
        int seen = 0;
        boolean reading = true;
        while (reading) {
            // Index -1 ends the loop, 0 reads values, and any other index throws
            // UnknownFieldException.
            int index = input.decodeElementIndex(desc);
            if (index != -1) {
                if (index == 0) {
                    values = (List) input.decodeSerializableElement(desc, 0, serializers[0], values);
                    // seen stays 0 if values never appears, which makes the constructor below
                    // throw.
                    seen = 1;
                } else {
                    throw new UnknownFieldException(index);
                }
            } else {
                reading = false;
            }
        }
        input.endStructure(desc);
        return new ThreadValues(seen, values);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        ThreadValues threadValues = (ThreadValues) obj;

        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        // values is written every time.
        output.encodeSerializableElement(desc, 0, ThreadValues.childSerializers[0], threadValues.values);
        output.endStructure(desc);
    }
}
