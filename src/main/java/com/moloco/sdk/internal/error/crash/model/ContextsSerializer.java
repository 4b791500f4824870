/*
 * Converts Contexts to and from kotlinx.serialization formats as an object of five optional,
 * nullable nested sections, and delegates each section to its own serializer: AppContextSerializer
 * for app, and the DeviceContext, OsContext, RuntimeContext and TraceContext serializers for the
 * rest. deserialize collects sections in input order, tracks the ones it saw in a bitmask, and
 * builds the result through the bitmask constructor. serialize writes only non-null sections
 * unless the encoder asks for defaults. One shared instance and descriptor are created in the
 * static block.
 */
package com.moloco.sdk.internal.error.crash.model;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.UnknownFieldException;

public final class ContextsSerializer implements GeneratedSerializer {
    public static final ContextsSerializer instance;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        ContextsSerializer serializer = new ContextsSerializer();
        instance = serializer;
        // The element order here fixes the indices 0 to 4 used in both directions, and every
        // element is optional, so input with none of them decodes to a Contexts whose fields are
        // all null.
        PluginGeneratedSerialDescriptor wt = new PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.Contexts", instance, 5);
        wt.addElement("app", true);
        wt.addElement("device", true);
        wt.addElement("os", true);
        wt.addElement("runtime", true);
        wt.addElement("trace", true);
        descriptor = wt;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Nested serializers are wrapped as nullable because every section may be null; the array
        // order must match the element order above.
        return new KSerializer[]{
                BuiltinSerializersKt.getNullable(AppContextSerializer.instance),
                BuiltinSerializersKt.getNullable(DeviceContextSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(OsContextSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(RuntimeContextSerializer.INSTANCE),
                BuiltinSerializersKt.getNullable(TraceContextSerializer.INSTANCE)
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        int more = 1;
        int bitMask = 0;

        AppContext app = null;
        DeviceContext device = null;
        OsInfo os = null;
        HardwareInfo runtime = null;
        TraceContext trace = null;

        while (more != 0) {
            // Each loop step reads one element index: -1 ends the object, and 0 to 4 select the
            // section to decode.
            int index = input.decodeElementIndex(desc);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index != 3) {
                                if (index == 4) {
                                    // The current value is passed as the previous one, so a
                                    // repeated section reaches the nested decoder with what was
                                    // already read; the local holds whichever decode ran last.
                                    trace = (TraceContext) input.decodeNullableSerializableElement(desc, 4, TraceContextSerializer.INSTANCE, trace);
                                    bitMask |= 16;
                                } else {
                                    // Indices beyond 4 do not exist in the descriptor, so decoding
                                    // stops with UnknownFieldException.
                                    throw new UnknownFieldException(index);
                                }
                            } else {
                                runtime = (HardwareInfo) input.decodeNullableSerializableElement(desc, 3, RuntimeContextSerializer.INSTANCE, runtime);
                                bitMask |= 8;
                            }
                        } else {
                            os = (OsInfo) input.decodeNullableSerializableElement(desc, 2, OsContextSerializer.INSTANCE, os);
                            bitMask |= 4;
                        }
                    } else {
                        device = (DeviceContext) input.decodeNullableSerializableElement(desc, 1, DeviceContextSerializer.INSTANCE, device);
                        bitMask |= 2;
                    }
                } else {
                    app = (AppContext) input.decodeNullableSerializableElement(desc, 0, AppContextSerializer.instance, app);
                    bitMask |= 1;
                }
            } else {
                more = 0;
            }
        }
        input.endStructure(desc);
        // Sections that were never seen keep a clear bit and become null in the constructor, the
        // same as a section that was present but null.
        return new Contexts(bitMask, app, device, os, runtime, trace);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        Contexts contexts = (Contexts) value;
        // Throws NullPointerException if given null instead of a Contexts.
        contexts.getClass();

        TraceContext trace = contexts.trace;
        HardwareInfo runtime = contexts.runtime;
        OsInfo os = contexts.os;
        DeviceContext device = contexts.device;
        AppContext app = contexts.app;

        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);

        // Sections are written in index order, and a null section is skipped unless
        // shouldEncodeElementDefault asks for it, so a Contexts with only os set is written as a
        // single os element.
        boolean hasApp = output.shouldEncodeElementDefault(desc, 0) || app != null;
        if (hasApp) {
            output.encodeNullableSerializableElement(desc, 0, AppContextSerializer.instance, app);
        }
        boolean hasDevice = output.shouldEncodeElementDefault(desc, 1) || device != null;
        if (hasDevice) {
            output.encodeNullableSerializableElement(desc, 1, DeviceContextSerializer.INSTANCE, device);
        }
        boolean hasOs = output.shouldEncodeElementDefault(desc, 2) || os != null;
        if (hasOs) {
            output.encodeNullableSerializableElement(desc, 2, OsContextSerializer.INSTANCE, os);
        }
        boolean hasRuntime = output.shouldEncodeElementDefault(desc, 3) || runtime != null;
        if (hasRuntime) {
            output.encodeNullableSerializableElement(desc, 3, RuntimeContextSerializer.INSTANCE, runtime);
        }
        boolean hasTrace = output.shouldEncodeElementDefault(desc, 4) || trace != null;
        if (hasTrace) {
            output.encodeNullableSerializableElement(desc, 4, TraceContextSerializer.INSTANCE, trace);
        }
        output.endStructure(desc);
    }
}
