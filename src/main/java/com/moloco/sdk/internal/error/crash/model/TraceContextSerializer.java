/*
 * Converts TraceContext to and from a structure of two required strings keyed trace_id and
 * span_id. deserialize reads each one with the plain string decoder, records it in a bit mask, and
 * lets the TraceContext constructor reject input that misses either. serialize writes both every
 * time, in index order.
 */
package com.moloco.sdk.internal.error.crash.model;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;

public final class TraceContextSerializer implements GeneratedSerializer {
    public static final TraceContextSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        TraceContextSerializer traceContextSerializer = new TraceContextSerializer();
        INSTANCE = traceContextSerializer;
        // Two elements; indices 0 and 1 follow the addElement order below.
        PluginGeneratedSerialDescriptor traceDescriptor = new PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.TraceContext", traceContextSerializer, 2);
        // Wire names are snake_case, so traceId maps to trace_id and spanId to span_id; false
        // makes both required.
        traceDescriptor.addElement("trace_id", false);
        traceDescriptor.addElement("span_id", false);
        descriptor = traceDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Both elements use the non-nullable string serializer.
        return new KSerializer[]{
                StringSerializer.INSTANCE,
                StringSerializer.INSTANCE
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        int seen = 0;
        boolean reading = true;
        // These stay null until read. If a key is missing, the constructor throws before a null
        // reaches a field.
        String traceId = null;
        String spanId = null;
        while (reading) {
            // -1 ends the loop. Indices 0 and 1 can arrive in either order, and any other index
            // throws.
            int index = input.decodeElementIndex(desc);
            if (index != -1) {
                if (index == 0) {
                    // Example: span_id followed by trace_id sets seen to 2 and then 3, which
                    // passes the constructor check.
                    traceId = input.decodeStringElement(desc, 0);
                    seen |= 1;
                } else if (index == 1) {
                    spanId = input.decodeStringElement(desc, 1);
                    seen |= 2;
                } else {
                    throw new UnknownFieldException(index);
                }
            } else {
                reading = false;
            }
        }
        input.endStructure(desc);
        return new TraceContext(seen, traceId, spanId);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        TraceContext traceContext = (TraceContext) obj;

        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        // Both are written unconditionally, trace_id first.
        output.encodeStringElement(desc, 0, traceContext.traceId);
        output.encodeStringElement(desc, 1, traceContext.spanId);
        output.endStructure(desc);
    }
}
