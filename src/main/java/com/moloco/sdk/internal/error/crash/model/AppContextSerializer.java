/*
 * Converts AppContext to and from kotlinx.serialization formats using five optional, nullable
 * string elements with snake_case names. deserialize reads elements in the order the decoder
 * yields them, records each seen index in a bitmask, and hands the values and mask to the bitmask
 * constructor of AppContext, so absent fields become null. serialize writes each field only when
 * it is non-null or the encoder asks for defaults, so a null field is normally left out. The
 * descriptor and the single instance are built once in the static block and are shared by every
 * call, including those made from ContextsSerializer.
 */
package com.moloco.sdk.internal.error.crash.model;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.UnknownFieldException;

public final class AppContextSerializer implements GeneratedSerializer {
    public static final AppContextSerializer instance;
    public static final PluginGeneratedSerialDescriptor descriptor;

    static {
        AppContextSerializer serializer = new AppContextSerializer();
        instance = serializer;
        // Five elements, each added with optional set to true, so a decoder accepts input that
        // lacks any of them; the position of each addElement call is the index used in deserialize
        // and serialize.
        PluginGeneratedSerialDescriptor wt = new PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.AppContext", instance, 5);
        wt.addElement("app_identifier", true);
        wt.addElement("app_name", true);
        wt.addElement("app_version", true);
        wt.addElement("app_build", true);
        wt.addElement("build_type", true);
        descriptor = wt;
    }

    @Override
    public final KSerializer[] childSerializers() {
        // Every element is a nullable string, so each child serializer is the nullable wrapper
        // around StringSerializer.
        StringSerializer stringSerializer = StringSerializer.INSTANCE;
        return new KSerializer[]{BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer), BuiltinSerializersKt.getNullable(stringSerializer)};
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeDecoder input = decoder.beginStructure(desc);
        int more = 1;
        int bitMask = 0;

        String identifier = null;
        String name = null;
        String version = null;
        String build = null;
        String buildType = null;

        // The loop ends when decodeElementIndex returns -1; until then each index selects one
        // field, in the order the input presents them.
        while (more != 0) {
            int index = input.decodeElementIndex(desc);
            if (index != -1) {
                if (index != 0) {
                    if (index != 1) {
                        if (index != 2) {
                            if (index != 3) {
                                if (index == 4) {
                                    // The value read so far is passed back in, so a repeated
                                    // element reaches the decoder with the earlier value; the bit
                                    // is set even when the decoded value is null.
                                    buildType = (String) input.decodeNullableSerializableElement(desc, 4, StringSerializer.INSTANCE, buildType);
                                    bitMask |= 16;
                                } else {
                                    // An index outside 0 to 4 is not part of this descriptor and
                                    // aborts decoding with UnknownFieldException.
                                    throw new UnknownFieldException(index);
                                }
                            } else {
                                build = (String) input.decodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, build);
                                bitMask |= 8;
                            }
                        } else {
                            version = (String) input.decodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, version);
                            bitMask |= 4;
                        }
                    } else {
                        name = (String) input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, name);
                        bitMask |= 2;
                    }
                } else {
                    identifier = (String) input.decodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, identifier);
                    bitMask |= 1;
                }
            } else {
                more = 0;
            }
        }
        input.endStructure(desc);
        // Presence is decided by the mask, not the values: an element present with value null and
        // an element that is absent both end up as null.
        return new AppContext(bitMask, identifier, name, version, build, buildType);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object value) {
        AppContext context = (AppContext) value;
        // Throws NullPointerException when asked to serialize null.
        context.getClass();
        String buildType = context.buildType;
        String build = context.appBuild;
        String version = context.appVersion;
        String name = context.appName;
        String identifier = context.appIdentifier;

        PluginGeneratedSerialDescriptor desc = descriptor;
        CompositeEncoder output = encoder.beginStructure(desc);

        // A null field is written only if the encoder asks to encode defaults; otherwise it is
        // dropped, so a context with only appName set is written as a single app_name element.
        boolean hasIdentifier = output.shouldEncodeElementDefault(desc, 0) || identifier != null;
        if (hasIdentifier) {
            output.encodeNullableSerializableElement(desc, 0, StringSerializer.INSTANCE, identifier);
        }
        boolean hasName = output.shouldEncodeElementDefault(desc, 1) || name != null;
        if (hasName) {
            output.encodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, name);
        }
        boolean hasVersion = output.shouldEncodeElementDefault(desc, 2) || version != null;
        if (hasVersion) {
            output.encodeNullableSerializableElement(desc, 2, StringSerializer.INSTANCE, version);
        }
        boolean hasBuild = output.shouldEncodeElementDefault(desc, 3) || build != null;
        if (hasBuild) {
            output.encodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, build);
        }
        boolean hasBuildType = output.shouldEncodeElementDefault(desc, 4) || buildType != null;
        if (hasBuildType) {
            output.encodeNullableSerializableElement(desc, 4, StringSerializer.INSTANCE, buildType);
        }
        output.endStructure(desc);
    }
}
