/*
 * Reads and writes DeviceContext through kotlinx.serialization as a structure of seven elements.
 * Every element is optional and nullable. deserialize records in a bit mask each key it meets and
 * passes the mask and the values to DeviceContext's decoding constructor, which sets to null
 * whatever was not seen. serialize writes a field only when it is non-null or when the format asks
 * for defaults, so a null field and an absent key both decode back to the same object.
 */
package com.moloco.sdk.internal.error.crash.model;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;

public final class DeviceContextSerializer implements GeneratedSerializer {
    public static final DeviceContextSerializer INSTANCE;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        DeviceContextSerializer deviceContextSerializer = new DeviceContextSerializer();
        INSTANCE = deviceContextSerializer;
        // Seven elements. The addElement order below fixes indices 0 to 6, and deserialize,
        // serialize and the constructor's bit mask all rely on those indices.
        PluginGeneratedSerialDescriptor deviceDescriptor = new PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.DeviceContext", deviceContextSerializer, 7);
        // true marks each element optional, so a missing key is not an error for this class.
        deviceDescriptor.addElement("model", true);
        deviceDescriptor.addElement("family", true);
        deviceDescriptor.addElement("arch", true);
        deviceDescriptor.addElement("locale", true);
        // Wire names differ from the field names here; for example, screenHeightPixels is read
        // from and written to screen_height_pixels.
        deviceDescriptor.addElement("screen_height_pixels", true);
        deviceDescriptor.addElement("screen_width_pixels", true);
        deviceDescriptor.addElement("simulator", true);
        descriptor = deviceDescriptor;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // One nullable serializer per element, in index order: four strings, two ints and one
        // boolean, each wrapped so it accepts a null value.
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        IntSerializer intSerializer = IntSerializer.INSTANCE;
        return new KSerializer[]{
                BuiltinSerializersKt.getNullable(stringSerializer),
                BuiltinSerializersKt.getNullable(stringSerializer),
                BuiltinSerializersKt.getNullable(stringSerializer),
                BuiltinSerializersKt.getNullable(stringSerializer),
                BuiltinSerializersKt.getNullable(intSerializer),
                BuiltinSerializersKt.getNullable(intSerializer),
                BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE)
        };
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        // Bit mask of the elements read so far; bit i is set when element i is decoded.
        int seen = 0;
        boolean reading = true;
        // These start as null, so any key missing from the input stays null. The constructor also
        // sets them to null when the matching bit is clear.
        String model = null;
        String family = null;
        String arch = null;
        String locale = null;
        Integer screenHeightPixels = null;
        Integer screenWidthPixels = null;
        Boolean simulator = null;
        while (reading) {
            // Returns -1 once the structure has no more elements; otherwise returns the index of
            // the next element, and elements may arrive in any order.
            int index = input.decodeElementIndex(desc);
            switch (index) {
                case -1:
                    reading = false;
                    break;
                case 0:
                    // The current value is passed as the previous value. An explicit null in the
                    // input sets the field to null but still marks it as seen.
                    model = (String) input.decodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, model);
                    // Or-ing keeps the bits of earlier elements; for example, model followed by
                    // screen_width_pixels gives 1 | 32 = 33.
                    seen |= 1;
                    break;
                case 1:
                    family = (String) input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, family);
                    seen |= 2;
                    break;
                case 2:
                    arch = (String) input.decodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, arch);
                    seen |= 4;
                    break;
                case 3:
                    locale = (String) input.decodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, locale);
                    seen |= 8;
                    break;
                case 4:
                    screenHeightPixels = (Integer) input.decodeNullableSerializableElement(desc, 4, IntSerializer.INSTANCE, screenHeightPixels);
                    seen |= 16;
                    break;
                case 5:
                    screenWidthPixels = (Integer) input.decodeNullableSerializableElement(desc, 5, IntSerializer.INSTANCE, screenWidthPixels);
                    seen |= 32;
                    break;
                case 6:
                    simulator = (Boolean) input.decodeNullableSerializableElement(desc, 6, BooleanSerializer.INSTANCE, simulator);
                    seen |= 64;
                    break;
                default:
                    // Unknown indices are rejected here, so no partly filled context is returned.
                    throw new UnknownFieldException(index);
            }
        }
        // Must pair with the beginStructure call before the result leaves this method.
        input.endStructure(desc);
        // The mask goes first so the constructor can choose, field by field, between the decoded
        // value and null.
        return new DeviceContext(seen, model, family, arch, locale, screenHeightPixels, screenWidthPixels, simulator);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        DeviceContext deviceContext = (DeviceContext) obj;

        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);
        // Written when the format wants defaults or the value is non-null. With defaults off, a
        // null model writes no key; decoding that output leaves bit 0 clear, which gives null
        // again.
        if (output.shouldEncodeElementDefault(desc, 0) || deviceContext.model != null) {
            output.encodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, deviceContext.model);
        }
        if (output.shouldEncodeElementDefault(desc, 1) || deviceContext.family != null) {
            output.encodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, deviceContext.family);
        }
        if (output.shouldEncodeElementDefault(desc, 2) || deviceContext.arch != null) {
            output.encodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, deviceContext.arch);
        }
        if (output.shouldEncodeElementDefault(desc, 3) || deviceContext.locale != null) {
            output.encodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, deviceContext.locale);
        }
        // Fetched once and reused for both screen dimensions.
        IntSerializer intSerializer = IntSerializer.INSTANCE;
        if (output.shouldEncodeElementDefault(desc, 4) || deviceContext.screenHeightPixels != null) {
            output.encodeNullableSerializableElement(desc, 4, intSerializer, deviceContext.screenHeightPixels);
        }
        if (output.shouldEncodeElementDefault(desc, 5) || deviceContext.screenWidthPixels != null) {
            output.encodeNullableSerializableElement(desc, 5, intSerializer, deviceContext.screenWidthPixels);
        }
        // A Boolean false is non-null, so simulator is written even with defaults off.
        if (output.shouldEncodeElementDefault(desc, 6) || deviceContext.simulator != null) {
            output.encodeNullableSerializableElement(desc, 6, BooleanSerializer.INSTANCE, deviceContext.simulator);
        }
        output.endStructure(desc);
    }
}
