/*
 * Reads and writes SentryThread as a structure of four elements: id and crashed are required, and
 * name and stacktrace are optional and nullable. deserialize reads the first two with primitive
 * decoders and the rest with nullable serializers, and collects a bit mask that the SentryThread
 * constructor checks. serialize always writes id and crashed, and writes the optional pair only
 * when non-null or when the format asks for defaults.
 */
package com.moloco.sdk.internal.error.crash.model;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.LongSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;

public final class SentryThreadSerializer implements GeneratedSerializer {
    public static final SentryThreadSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        SentryThreadSerializer sentryThreadSerializer = new SentryThreadSerializer();
        INSTANCE = sentryThreadSerializer;
        // Four elements, indexed 0 to 3 in addElement order. These indices must stay in step with
        // the bit mask in SentryThread.
        PluginGeneratedSerialDescriptor threadDescriptor = new PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.SentryThread", sentryThreadSerializer, 4);
        // false makes id and crashed required, so input without either fails in the constructor.
        threadDescriptor.addElement("id", false);
        threadDescriptor.addElement("crashed", false);
        threadDescriptor.addElement("name", true);
        threadDescriptor.addElement("stacktrace", true);
        descriptor = threadDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // The order matches the descriptor: primitive long and boolean, then a nullable string and
        // a nullable stack trace serializer.
        return new KSerializer[]{
                LongSerializer.INSTANCE,
                BooleanSerializer.INSTANCE,
                BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(SentryStacktraceSerializer.instance)
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        int seen = 0;
        // Placeholders only: if id or crashed is missing, the constructor throws before these
        // values are used.
        boolean crashed = false;
        long id = 0L;
        String name = null;
        SentryStacktrace stacktrace = null;
        boolean reading = true;
        while (reading) {
            // -1 means no elements remain; the input may list elements in any order.
            int index = input.decodeElementIndex(desc);
            if (index == -1) {
                reading = false;
            } else if (index == 0) {
                id = input.decodeLongElement(desc, 0);
                seen |= 1;
            } else if (index == 1) {
                crashed = input.decodeBooleanElement(desc, 1);
                seen |= 2;
            } else if (index == 2) {
                // An explicit null sets name to null and still sets bit 2, which leads to the same
                // null as an absent name.
                name = (String) input.decodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, name);
                seen |= 4;
            } else if (index == 3) {
                stacktrace = (SentryStacktrace) input.decodeNullableSerializableElement(desc, 3, SentryStacktraceSerializer.instance, stacktrace);
                seen |= 8;
            } else {
                // An index outside 0..3 is rejected here.
                throw new UnknownFieldException(index);
            }
        }
        input.endStructure(desc);
        // Example: input with only id and crashed gives seen 3, so name and stacktrace end up
        // null; input with only id gives seen 1 and throws.
        return new SentryThread(seen, id, crashed, name, stacktrace);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        SentryThread sentryThread = (SentryThread) obj;

        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);

        // Required elements are written unconditionally, so the encoded output always holds id and
        // crashed.
        output.encodeLongElement(desc, 0, sentryThread.id);
        output.encodeBooleanElement(desc, 1, sentryThread.crashed);
        // With defaults off, a null name or stacktrace writes no key. Decoding that output leaves
        // the bit clear, and the constructor restores null.
        if (output.shouldEncodeElementDefault(desc, 2) || sentryThread.name != null) {
            output.encodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, sentryThread.name);
        }
        if (output.shouldEncodeElementDefault(desc, 3) || sentryThread.stacktrace != null) {
            output.encodeNullableSerializableElement(desc, 3, SentryStacktraceSerializer.instance, sentryThread.stacktrace);
        }
        output.endStructure(desc);
    }
}
