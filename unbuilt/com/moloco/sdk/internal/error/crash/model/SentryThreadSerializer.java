package com.moloco.sdk.internal.error.crash.model;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.a16;
import unnamed.au0;
import unnamed.lk3;
import unnamed.m70;
import unnamed.nk6;
import unnamed.o90;
import unnamed.ui2;
import unnamed.wt4;
import unnamed.zt0;

/**
 * Serializes SentryThread as four fields by index: id, crashed, name, stacktrace. The index order
 * here must match the order in SentryThread and the seen bit positions.
 */
public final class SentryThreadSerializer implements ui2 {
    public static final SentryThreadSerializer INSTANCE;
    public static final wt4 descriptor;

    static {
        SentryThreadSerializer sentryThreadSerializer = new SentryThreadSerializer();
        INSTANCE = sentryThreadSerializer;
        // The true/false flag on each element marks it optional; id and crashed are required, and
        // name and stacktrace may be absent.
        wt4 threadDescriptor = new wt4("com.moloco.sdk.internal.error.crash.model.SentryThread", sentryThreadSerializer, 4);
        threadDescriptor.j("id", false);
        threadDescriptor.j("crashed", false);
        threadDescriptor.j("name", true);
        threadDescriptor.j("stacktrace", true);
        descriptor = threadDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        return new KSerializer[]{
                lk3.a,
                m70.a,
                o90.a(a16.a),
                o90.a(SentryStacktraceSerializer.INSTANCE)
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        wt4 desc = descriptor;
        // Reads fields in any order until -1; each field read sets its bit in seen, so
        // SentryThread can tell a missing field from a default value.
        zt0 input = decoder.b(desc);
        int seen = 0;
        boolean crashed = false;
        long id = 0L;
        String name = null;
        SentryStacktrace stacktrace = null;
        boolean reading = true;
        while (reading) {
            int index = input.o(desc);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                id = input.g(desc, 0);
                seen |= 1;
            } else if (index == 1) {
                crashed = input.y(desc, 1);
                seen |= 2;
            } else if (index == 2) {
                // Nullable fields pass the previous value so that a repeated key decodes against
                // what was already read.
                name = (String) input.B(desc, 2, a16.a, name);
                seen |= 4;
            } else if (index == 3) {
                stacktrace = (SentryStacktrace) input.B(desc, 3, SentryStacktraceSerializer.INSTANCE, stacktrace);
                seen |= 8;
            } else {
                // An index outside 0..3 is rejected here; the return is reached only if that call
                // does not throw.
                nk6.b(index);
                return null;
            }
        }
        input.c(desc);
        return new SentryThread(seen, id, crashed, name, stacktrace);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        SentryThread sentryThread = (SentryThread) obj;

        wt4 desc = descriptor;
        au0 output = encoder.b(desc);

        output.E(desc, 0, sentryThread.id);
        output.x(desc, 1, sentryThread.crashed);
        // Null optional fields are skipped unless the encoder asks for defaults, so absent name or
        // stacktrace leaves no key in the output.
        if (output.p(desc) || sentryThread.name != null) {
            output.i(desc, 2, a16.a, sentryThread.name);
        }
        if (output.p(desc) || sentryThread.stacktrace != null) {
            output.i(desc, 3, SentryStacktraceSerializer.INSTANCE, sentryThread.stacktrace);
        }
        output.c(desc);
    }
}
