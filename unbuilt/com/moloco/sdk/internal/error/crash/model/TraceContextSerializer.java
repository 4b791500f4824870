package com.moloco.sdk.internal.error.crash.model;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.a16;
import unnamed.au0;
import unnamed.nk6;
import unnamed.ui2;
import unnamed.wt4;
import unnamed.zt0;

/**
 * trace_id and span_id are both required strings, written in that index order.
 */
public final class TraceContextSerializer implements ui2 {
    public static final TraceContextSerializer INSTANCE;
    public static final wt4 descriptor;

    static {
        TraceContextSerializer traceContextSerializer = new TraceContextSerializer();
        INSTANCE = traceContextSerializer;
        wt4 traceDescriptor = new wt4("com.moloco.sdk.internal.error.crash.model.TraceContext", traceContextSerializer, 2);
        traceDescriptor.j("trace_id", false);
        traceDescriptor.j("span_id", false);
        descriptor = traceDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{
                a16.a,
                a16.a
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        wt4 desc = descriptor;
        zt0 input = decoder.b(desc);
        int seen = 0;
        boolean reading = true;
        String traceId = null;
        String spanId = null;
        while (reading) {
            int index = input.o(desc);
            if (index != -1) {
                if (index == 0) {
                    // Non-nullable string reads; each sets its bit so TraceContext can confirm
                    // both were present.
                    traceId = input.n(desc, 0);
                    seen |= 1;
                } else if (index == 1) {
                    spanId = input.n(desc, 1);
                    seen |= 2;
                } else {
                    // Rejects any index beyond 1, and no partially filled object is returned.
                    nk6.b(index);
                    return null;
                }
            } else {
                reading = false;
            }
        }
        input.c(desc);
        return new TraceContext(seen, traceId, spanId);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        TraceContext traceContext = (TraceContext) obj;

        wt4 desc = descriptor;
        au0 output = encoder.b(desc);
        // Both ids are always written, since decoding requires each of them.
        output.y(desc, 0, traceContext.traceId);
        output.y(desc, 1, traceContext.spanId);
        output.c(desc);
    }
}
