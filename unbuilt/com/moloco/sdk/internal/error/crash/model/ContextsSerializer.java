package com.moloco.sdk.internal.error.crash.model;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.ModelSerialDescriptor;
import unnamed.ModelSerializer;
import unnamed.NullableSerializers;
import unnamed.StructureDecoder;
import unnamed.StructureEncoder;
import unnamed.UnknownFieldErrors;

/**
 * Serializer for Contexts. Every nested context is optional and nullable, and indices 0 to 4 map
 * to mask bits 1 to 16.
 */
public final class ContextsSerializer implements ModelSerializer {
    public static final ContextsSerializer instance;
    public static final ModelSerialDescriptor descriptor;

    static {
        ContextsSerializer serializer = new ContextsSerializer();
        instance = serializer;
        ModelSerialDescriptor wt = new ModelSerialDescriptor("com.moloco.sdk.internal.error.crash.model.Contexts", instance, 5);
        wt.addElement("app", true);
        wt.addElement("device", true);
        wt.addElement("os", true);
        wt.addElement("runtime", true);
        wt.addElement("trace", true);
        descriptor = wt;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // The order must match the indices given in the descriptor: app, device, os, runtime,
        // trace.
        return new KSerializer[]{
                NullableSerializers.nullable(AppContextSerializer.instance),
                NullableSerializers.nullable(DeviceContextSerializer.instance),
                NullableSerializers.nullable(OsContextSerializer.instance),
                NullableSerializers.nullable(RuntimeContextSerializer.instance),
                NullableSerializers.nullable(TraceContextSerializer.instance)
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        ModelSerialDescriptor desc = descriptor;
        StructureDecoder input = decoder.beginStructure(desc);
        int more = 1;
        int bitMask = 0;

        AppContext app = null;
        DeviceContext device = null;
        OsInfo os = null;
        HardwareInfo runtime = null;
        TraceContext trace = null;

        while (more != 0) {
            int index = input.decodeElementIndex(desc);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index != 3) {
                                if (index == 4) {
                                    // Passing the old value means a repeated key replaces the
                                    // earlier value instead of raising an error.
                                    trace = (TraceContext) input.decodeNullableElement(desc, 4, TraceContextSerializer.instance, trace);
                                    bitMask |= 16;
                                } else {
                                    // Any index other than -1 or 0 to 4 throws an exception.
                                    UnknownFieldErrors.throwUnknownField(index);
                                    return null;
                                }
                            } else {
                                runtime = (HardwareInfo) input.decodeNullableElement(desc, 3, RuntimeContextSerializer.instance, runtime);
                                bitMask |= 8;
                            }
                        } else {
                            os = (OsInfo) input.decodeNullableElement(desc, 2, OsContextSerializer.instance, os);
                            bitMask |= 4;
                        }
                    } else {
                        device = (DeviceContext) input.decodeNullableElement(desc, 1, DeviceContextSerializer.instance, device);
                        bitMask |= 2;
                    }
                } else {
                    app = (AppContext) input.decodeNullableElement(desc, 0, AppContextSerializer.instance, app);
                    bitMask |= 1;
                }
            } else {
                more = 0;
            }
        }
        input.endStructure(desc);
        return new Contexts(bitMask, app, device, os, runtime, trace);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        Contexts contexts = (Contexts) value;
        contexts.getClass();

        TraceContext trace = contexts.trace;
        HardwareInfo runtime = contexts.runtime;
        OsInfo os = contexts.os;
        DeviceContext device = contexts.device;
        AppContext app = contexts.app;

        ModelSerialDescriptor desc = descriptor;
        StructureEncoder output = encoder.beginStructure(desc);

        // Contexts that are null are left out unless the encoder is set to write default values.
        boolean hasApp = output.shouldEncodeDefaults(desc) || app != null;
        if (hasApp) {
            output.encodeNullableElement(desc, 0, AppContextSerializer.instance, app);
        }
        boolean hasDevice = output.shouldEncodeDefaults(desc) || device != null;
        if (hasDevice) {
            output.encodeNullableElement(desc, 1, DeviceContextSerializer.instance, device);
        }
        boolean hasOs = output.shouldEncodeDefaults(desc) || os != null;
        if (hasOs) {
            output.encodeNullableElement(desc, 2, OsContextSerializer.instance, os);
        }
        boolean hasRuntime = output.shouldEncodeDefaults(desc) || runtime != null;
        if (hasRuntime) {
            output.encodeNullableElement(desc, 3, RuntimeContextSerializer.instance, runtime);
        }
        boolean hasTrace = output.shouldEncodeDefaults(desc) || trace != null;
        if (hasTrace) {
            output.encodeNullableElement(desc, 4, TraceContextSerializer.instance, trace);
        }
        output.endStructure(desc);
    }
}
