package com.moloco.sdk.internal.error.crash.model;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.BooleanSerializer;
import unnamed.IntSerializer;
import unnamed.ModelSerialDescriptor;
import unnamed.ModelSerializer;
import unnamed.NullableSerializers;
import unnamed.StringSerializer;
import unnamed.StructureDecoder;
import unnamed.StructureEncoder;
import unnamed.UnknownFieldErrors;

/**
 * Serializer for SentryStackFrame. Here function (bit 1) and in_app (bit 32) are required; module,
 * filename, lineno and native are optional and nullable.
 */
public final class SentryStackFrameSerializer implements ModelSerializer {
    public static final SentryStackFrameSerializer instance;
    public static final ModelSerialDescriptor descriptor;

    static {
        SentryStackFrameSerializer serializer = new SentryStackFrameSerializer();
        instance = serializer;
        ModelSerialDescriptor wt = new ModelSerialDescriptor("com.moloco.sdk.internal.error.crash.model.SentryStackFrame", instance, 6);
        // The second argument marks whether the element is optional; only function and in_app are
        // false, and that matches the required mask of 33 in the constructor.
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
        return new KSerializer[]{
                stringSerializer,
                NullableSerializers.nullable(stringSerializer),
                NullableSerializers.nullable(stringSerializer),
                NullableSerializers.nullable(IntSerializer.INSTANCE),
                NullableSerializers.nullable(BooleanSerializer.INSTANCE),
                BooleanSerializer.INSTANCE
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        ModelSerialDescriptor desc = descriptor;
        StructureDecoder input = decoder.beginStructure(desc);
        int more = 1;
        int bitMask = 0;

        String function = null;
        String module = null;
        String filename = null;
        Integer lineno = null;
        Boolean nativeFlag = null;
        // inApp starts as false, but if in_app is absent its bit stays clear and the constructor
        // throws, so this default is never kept.
        boolean inApp = false;

        while (more != 0) {
            int index = input.decodeElementIndex(desc);
            switch (index) {
                case -1:
                    more = 0;
                    break;
                case 0:
                    // Function is decoded as a string that cannot be null, unlike the optional
                    // fields below it.
                    function = input.decodeStringElement(desc, 0);
                    bitMask |= 1;
                    break;
                case 1:
                    module = (String) input.decodeNullableElement(desc, 1, StringSerializer.INSTANCE, module);
                    bitMask |= 2;
                    break;
                case 2:
                    filename = (String) input.decodeNullableElement(desc, 2, StringSerializer.INSTANCE, filename);
                    bitMask |= 4;
                    break;
                case 3:
                    lineno = (Integer) input.decodeNullableElement(desc, 3, IntSerializer.INSTANCE, lineno);
                    bitMask |= 8;
                    break;
                case 4:
                    nativeFlag = (Boolean) input.decodeNullableElement(desc, 4, BooleanSerializer.INSTANCE, nativeFlag);
                    bitMask |= 16;
                    break;
                case 5:
                    inApp = input.decodeBooleanElement(desc, 5);
                    bitMask |= 32;
                    break;
                default:
                    // An unknown element index throws instead of being skipped.
                    UnknownFieldErrors.throwUnknownField(index);
                    return null;
            }
        }
        input.endStructure(desc);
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

        ModelSerialDescriptor desc = descriptor;
        StructureEncoder output = encoder.beginStructure(desc);

        String function = frame.function;
        Boolean nativeFlag = frame.isNative;
        Integer lineno = frame.lineno;
        String filename = frame.filename;
        String module = frame.module;

        // The required fields are always written; the optional ones are left out when null unless
        // defaults are being encoded.
        output.encodeStringElement(desc, 0, function);

        boolean isModuleDefined = output.shouldEncodeDefaults(desc) || module != null;
        if (isModuleDefined) output.encodeNullableElement(desc, 1, StringSerializer.INSTANCE, module);

        boolean isFilenameDefined = output.shouldEncodeDefaults(desc) || filename != null;
        if (isFilenameDefined) output.encodeNullableElement(desc, 2, StringSerializer.INSTANCE, filename);

        boolean isLinenoDefined = output.shouldEncodeDefaults(desc) || lineno != null;
        if (isLinenoDefined) output.encodeNullableElement(desc, 3, IntSerializer.INSTANCE, lineno);

        boolean isNativeDefined = output.shouldEncodeDefaults(desc) || nativeFlag != null;
        if (isNativeDefined) output.encodeNullableElement(desc, 4, BooleanSerializer.INSTANCE, nativeFlag);

        output.encodeBooleanElement(desc, 5, frame.inApp);
        output.endStructure(desc);
    }
}
