package com.moloco.sdk.internal.error.crash.model;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.a16;
import unnamed.a33;
import unnamed.au0;
import unnamed.m70;
import unnamed.nk6;
import unnamed.o90;
import unnamed.ui2;
import unnamed.wt4;
import unnamed.zt0;

/**
 * Every device field is optional and nullable, so an empty object decodes to all nulls.
 */
public final class DeviceContextSerializer implements ui2 {
    public static final DeviceContextSerializer INSTANCE;
    public static final wt4 descriptor;

    static {
        DeviceContextSerializer deviceContextSerializer = new DeviceContextSerializer();
        INSTANCE = deviceContextSerializer;
        wt4 deviceDescriptor = new wt4("com.moloco.sdk.internal.error.crash.model.DeviceContext", deviceContextSerializer, 7);
        deviceDescriptor.j("model", true);
        deviceDescriptor.j("family", true);
        deviceDescriptor.j("arch", true);
        deviceDescriptor.j("locale", true);
        deviceDescriptor.j("screen_height_pixels", true);
        deviceDescriptor.j("screen_width_pixels", true);
        deviceDescriptor.j("simulator", true);
        descriptor = deviceDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Child serializer order must match descriptor indices 0..6: four strings, two ints, one
        // boolean.
        a16 stringSerializer = a16.a;
        a33 intSerializer = a33.a;
        return new KSerializer[]{
                o90.a(stringSerializer),
                o90.a(stringSerializer),
                o90.a(stringSerializer),
                o90.a(stringSerializer),
                o90.a(intSerializer),
                o90.a(intSerializer),
                o90.a(m70.a)
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        wt4 desc = descriptor;
        zt0 input = decoder.b(desc);
        int seen = 0;
        boolean reading = true;
        String model = null;
        String family = null;
        String arch = null;
        String locale = null;
        Integer screenHeightPixels = null;
        Integer screenWidthPixels = null;
        Boolean simulator = null;
        while (reading) {
            int index = input.o(desc);
            // Bit k of seen records field k, so 16, 32 and 64 mark the screen sizes and simulator.
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    model = (String) input.B(desc, 0, a16.a, model);
                    seen |= 1;
                    break;
                case 1:
                    family = (String) input.B(desc, 1, a16.a, family);
                    seen |= 2;
                    break;
                case 2:
                    arch = (String) input.B(desc, 2, a16.a, arch);
                    seen |= 4;
                    break;
                case 3:
                    locale = (String) input.B(desc, 3, a16.a, locale);
                    seen |= 8;
                    break;
                case 4:
                    screenHeightPixels = (Integer) input.B(desc, 4, a33.a, screenHeightPixels);
                    seen |= 16;
                    break;
                case 5:
                    screenWidthPixels = (Integer) input.B(desc, 5, a33.a, screenWidthPixels);
                    seen |= 32;
                    break;
                case 6:
                    simulator = (Boolean) input.B(desc, 6, m70.a, simulator);
                    seen |= 64;
                    break;
                default:
                    // Unknown indices are rejected here; the null return is reached only if that
                    // call does not throw.
                    nk6.b(index);
                    return null;
            }
        }
        input.c(desc);
        return new DeviceContext(seen, model, family, arch, locale, screenHeightPixels, screenWidthPixels, simulator);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        DeviceContext deviceContext = (DeviceContext) obj;

        wt4 desc = descriptor;
        au0 output = encoder.b(desc);
        // Each null field is left out unless the encoder requests defaults, which keeps the output
        // compact.
        if (output.p(desc) || deviceContext.model != null) {
            output.i(desc, 0, a16.a, deviceContext.model);
        }
        if (output.p(desc) || deviceContext.family != null) {
            output.i(desc, 1, a16.a, deviceContext.family);
        }
        if (output.p(desc) || deviceContext.arch != null) {
            output.i(desc, 2, a16.a, deviceContext.arch);
        }
        if (output.p(desc) || deviceContext.locale != null) {
            output.i(desc, 3, a16.a, deviceContext.locale);
        }
        a33 intSerializer = a33.a;
        if (output.p(desc) || deviceContext.screenHeightPixels != null) {
            output.i(desc, 4, intSerializer, deviceContext.screenHeightPixels);
        }
        if (output.p(desc) || deviceContext.screenWidthPixels != null) {
            output.i(desc, 5, intSerializer, deviceContext.screenWidthPixels);
        }
        if (output.p(desc) || deviceContext.simulator != null) {
            output.i(desc, 6, m70.a, deviceContext.simulator);
        }
        output.c(desc);
    }
}
