/*
 * Converts DebugMeta to and from a structured format through kotlinx.serialization, using a
 * descriptor with one element. The static block builds INSTANCE and descriptor once. deserialize
 * reads elements until the decoder reports done, records in a bit mask what it saw, and lets the
 * DebugMeta constructor reject a missing images field. serialize always writes images with the
 * list serializer held in DebugMeta.childSerializers, so both directions agree on the item
 * serializer.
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

public final class DebugMetaSerializer implements GeneratedSerializer {
    public static final DebugMetaSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        DebugMetaSerializer debugMetaSerializer = new DebugMetaSerializer();
        INSTANCE = debugMetaSerializer;
        // The serial name is the fully qualified class name, and the element count of 1 must match
        // the single addElement call below.
        PluginGeneratedSerialDescriptor metaDescriptor = new PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.DebugMeta", debugMetaSerializer, 1);
        // false marks images as not optional, so a missing images key is an error rather than a
        // default.
        metaDescriptor.addElement("images", false);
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
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        KSerializer[] serializers = DebugMeta.childSerializers;
        List images = null;
        int seen = 0;
        boolean reading = true;
        while (reading) {
            // -1 is the library's signal that no elements remain; any other value is an element
            // position in the descriptor.
            int index = input.decodeElementIndex(desc);
            if (index != -1) {
                if (index == 0) {
                    images = (List) input.decodeSerializableElement(desc, 0, serializers[0], images);
                    // With only one element, setting the mask and or-ing it give the same result.
                    // seen stays 0 when the input has no images key.
                    seen = 1;
                } else {
                    throw new UnknownFieldException(index);
                }
            } else {
                reading = false;
            }
        }
        // Closes the structure opened by beginStructure before the result is built.
        input.endStructure(desc);
        // With seen 0 this constructor throws a missing field error instead of returning a null
        // list.
        return new DebugMeta(seen, images);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        DebugMeta debugMeta = (DebugMeta) obj;

        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        // images is written every time; there is no default value to skip.
        output.encodeSerializableElement(desc, 0, DebugMeta.childSerializers[0], debugMeta.images);
        output.endStructure(desc);
    }
}
