package com.moloco.sdk.internal.error.crash.model;

import kotlin.jvm.internal.BooleanCompanionObject;
import kotlin.jvm.internal.StringCompanionObject;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

/**
 * Serializer for SentryMechanism: how the exception was caught, as "type" (e.g. AppExitInfo) and
 * "handled". Both are required, matching the presence mask 3 in SentryMechanism.
 */
public final class SentryMechanismSerializer implements GeneratedSerializer<SentryMechanism> {
    public static final SentryMechanismSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        INSTANCE = new SentryMechanismSerializer();
        PluginGeneratedSerialDescriptor desc =
                new PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.SentryMechanism", INSTANCE, 2);
        desc.addElement("type", false);
        desc.addElement("handled", false);
        descriptor = desc;
    }

    @Override
    public KSerializer<?>[] childSerializers() {
        return new KSerializer<?>[]{
                BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE),
                BuiltinSerializersKt.serializer(BooleanCompanionObject.INSTANCE)
        };
    }

    @Override
    public SentryMechanism deserialize(Decoder decoder) {
        CompositeDecoder input = decoder.beginStructure(descriptor);
        int seen = 0;
        String type = null;
        boolean handled = false;
        while (true) {
            int index = input.decodeElementIndex(descriptor);
            if (index == CompositeDecoder.DECODE_DONE) {
                break;
            } else if (index == 0) {
                type = input.decodeStringElement(descriptor, 0);
                seen |= 1;
            } else if (index == 1) {
                handled = input.decodeBooleanElement(descriptor, 1);
                seen |= 2;
            } else {
                throw new UnknownFieldException(index);
            }
        }
        input.endStructure(descriptor);
        // The constructor throws when either element was missing.
        return new SentryMechanism(seen, type, handled);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, SentryMechanism value) {
        CompositeEncoder output = encoder.beginStructure(descriptor);
        output.encodeStringElement(descriptor, 0, value.value);
        output.encodeBooleanElement(descriptor, 1, value.handled);
        output.endStructure(descriptor);
    }
}
