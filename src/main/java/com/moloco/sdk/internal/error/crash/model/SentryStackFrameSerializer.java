/*
 * Converts SentryStackFrame to and from kotlinx.serialization formats as six elements: a required
 * function string, four optional nullable elements (module, filename, lineno and native), and a
 * required in_app boolean. deserialize reads elements in input order into locals, marks each index
 * in a bitmask and passes both to the bitmask constructor of the frame, which throws if function
 * or in_app was absent. serialize always writes function and in_app, and writes the others only
 * when they are non-null or when the encoder asks for defaults.
 */
package com.moloco.sdk.internal.error.crash.model;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.UnknownFieldException;

public final class SentryStackFrameSerializer implements GeneratedSerializer {
    public static final SentryStackFrameSerializer instance;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        SentryStackFrameSerializer serializer = new SentryStackFrameSerializer();
        instance = serializer;
        // The second argument of addElement is the optional flag: false for function and in_app
        // makes them required, and true for the rest. The serial name native maps to the isNative
        // field.
        PluginGeneratedSerialDescriptor wt = new PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.SentryStackFrame", instance, 6);
        wt.addElement("function", false);
        wt.addElement("module", true);
        wt.addElement("filename", true);
        wt.addElement("lineno", true);
        wt.addElement("native", true);
        wt.addElement("in_app", false);
        descriptor = wt;
    }

    @Override
    public final KSerializer[] childSerializers() {
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        // function and in_app use plain serializers because they can never be null; the middle
        // four are nullable wrappers, listed in element order.
        return new KSerializer[]{
                stringSerializer,
                BuiltinSerializersKt.getNullable(stringSerializer),
                BuiltinSerializersKt.getNullable(stringSerializer),
                BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE),
                BooleanSerializer.INSTANCE
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        int more = 1;
        int bitMask = 0;

        String function = null;
        String module = null;
        String filename = null;
        Integer lineno = null;
        Boolean nativeFlag = null;
        // inApp starts as false, but a missing in_app still fails later because bit 32 stays
        // clear.
        boolean inApp = false;

        while (more != 0) {
            int index = input.decodeElementIndex(desc);
            switch (index) {
                case -1:
                    more = 0;
                    break;
                case 0:
                    // Required elements are read with the non-nullable primitive decoders rather
                    // than through the nullable element path.
                    function = input.decodeStringElement(desc, 0);
                    bitMask |= 1;
                    break;
                case 1:
                    // Optional elements pass their current value back in and set their bit even
                    // when the decoded value is null.
                    module = (String) input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, module);
                    bitMask |= 2;
                    break;
                case 2:
                    filename = (String) input.decodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, filename);
                    bitMask |= 4;
                    break;
                case 3:
                    lineno = (Integer) input.decodeNullableSerializableElement(desc, 3, IntSerializer.INSTANCE, lineno);
                    bitMask |= 8;
                    break;
                case 4:
                    nativeFlag = (Boolean) input.decodeNullableSerializableElement(desc, 4, BooleanSerializer.INSTANCE, nativeFlag);
                    bitMask |= 16;
                    break;
                case 5:
                    inApp = input.decodeBooleanElement(desc, 5);
                    bitMask |= 32;
                    break;
                default:
                    // Any index past 5 is not in the descriptor and aborts decoding.
                    throw new UnknownFieldException(index);
            }
        }
        input.endStructure(desc);
        // For input carrying only function and in_app the mask is 33, which the constructor
        // accepts; any mask without bit 1 or bit 32 makes it throw.
        return new SentryStackFrame(bitMask, function, module, filename, lineno, nativeFlag, inApp);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        SentryStackFrame frame = (SentryStackFrame) value;
        frame.getClass();

        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);

        String function = frame.function;
        Boolean nativeFlag = frame.isNative;
        Integer lineno = frame.lineno;
        String filename = frame.filename;
        String module = frame.module;

        // function is written unconditionally, as is in_app below, because both are required when
        // decoding.
        output.encodeStringElement(desc, 0, function);

        // Optional fields are left out when null unless the encoder asks to encode defaults, so a
        // frame without lineno produces no lineno element.
        boolean isModuleDefined = output.shouldEncodeElementDefault(desc, 1) || module != null;
        if (isModuleDefined) output.encodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, module);

        boolean isFilenameDefined = output.shouldEncodeElementDefault(desc, 2) || filename != null;
        if (isFilenameDefined) output.encodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, filename);

        boolean isLinenoDefined = output.shouldEncodeElementDefault(desc, 3) || lineno != null;
        if (isLinenoDefined) output.encodeNullableSerializableElement(desc, 3, IntSerializer.INSTANCE, lineno);

        boolean isNativeDefined = output.shouldEncodeElementDefault(desc, 4) || nativeFlag != null;
        if (isNativeDefined) output.encodeNullableSerializableElement(desc, 4, BooleanSerializer.INSTANCE, nativeFlag);

        output.encodeBooleanElement(desc, 5, frame.inApp);
        output.endStructure(desc);
    }
}
