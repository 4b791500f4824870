// PluginGeneratedSerialDescriptor and UnknownFieldException are internal to Kotlin callers of kotlinx.serialization.
@file:Suppress("INVISIBLE_REFERENCE")

package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Two optional elements: name, which falls back to ART, and a nullable version, which falls back
 * to null.
 */
internal object RuntimeContextSerializer : GeneratedSerializer<RuntimeContext> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.RuntimeContext", this, 2).apply {
            addElement("name", true)
            addElement("version", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        return arrayOf(stringSerializer, stringSerializer.nullable)
    }

    /**
     * No field is required, so there is no missing-field check. The default for name is applied
     * here with the elvis operator rather than by the constructor.
     */
    override fun deserialize(decoder: Decoder): RuntimeContext {
        var name: String?
        var version: String?
        val desc = descriptor
        val values = decoder.beginStructure(desc)
        var done = true
        version = null
        name = null
        var index = 0
        while (done) {
            // Keys may arrive in either order; a repeated key keeps the last value, and any index
            // other than 0 or 1 throws UnknownFieldException.
            when (val elementIndex = values.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    done = false
                }

                0 -> {
                    name = values.decodeStringElement(descriptor, 0)
                    index = index or 0x1
                }

                1 -> {
                    // An explicit null and an absent version both end as null.
                    version =
                        values.decodeNullableSerializableElement(
                            descriptor,
                            1,
                            String.serializer(),
                            version
                        )
                    index = index or 0x2
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }
        values.endStructure(desc)
        // For input with only version, the result has name ART and that version; for empty input,
        // it has name ART and version null.
        return RuntimeContext(
            name ?: "ART",
            version
        )
    }

    /**
     * The two default checks mirror the fallbacks in deserialize: unless the encoder asks for
     * defaults, name is skipped when it is exactly ART and version when it is null, so the encoded
     * form decodes to the same values.
     */
    override fun serialize(
        encoder: Encoder,
        value: RuntimeContext
    ) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        if (output.shouldEncodeElementDefault(desc, 0) || value.name != "ART") {
            output.encodeStringElement(desc, 0, value.name)
        }
        if (output.shouldEncodeElementDefault(desc, 1) || value.version != null) {
            output.encodeNullableSerializableElement(desc, 1, String.serializer(), value.version)
        }
        output.endStructure(desc)
    }
}
