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
 * All four elements are optional: name defaults to Android, and version, build and api_level
 * default to null.
 */
internal object OsContextSerializer : GeneratedSerializer<OsContext> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.OsContext", this, 4).apply {
            addElement("name", true)
            addElement("version", true)
            addElement("build", true)
            addElement("api_level", true)
        }

    /**
     * name uses a non-null string serializer, while the other three are wrapped nullable so each
     * can carry an explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        return arrayOf(stringSerializer, stringSerializer.nullable, stringSerializer.nullable, Int.serializer().nullable)
    }

    /**
     * Builds OsContext through its plain four-argument constructor and applies the name default
     * itself. There is no required-field check, so an empty structure decodes to name Android and
     * three nulls.
     */
    override fun deserialize(decoder: Decoder): OsContext{
        var name: String?
        var version: String?
        var build: String?
        var apiLevel: Int?
        val desc = descriptor
        val values = decoder.beginStructure(desc)
        var done = true
        apiLevel = null
        version = null
        build = null
        name = null
        var index = 0
        while (done) {
            // Elements may come in any order; a repeated one replaces the earlier value, and an
            // index above 3 throws UnknownFieldException.
            when (val elementIndex = values.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    done = false
                }

                0 -> {
                    name = values.decodeStringElement(descriptor, 0)
                    index = index or 0x1
                }

                1 -> {
                    // A present null and an absent element both leave version null, so the two
                    // cannot be told apart after decoding; build and apiLevel behave the same way.
                    version =
                        values.decodeNullableSerializableElement(
                            descriptor,
                            1,
                            String.serializer(),
                            version
                        )
                    index = index or 0x2
                }

                2 -> {
                    build =
                        values.decodeNullableSerializableElement(
                            descriptor,
                            2,
                            String.serializer(),
                            build
                        )
                    index = index or 0x4
                }

                3 -> {
                    apiLevel =
                        values.decodeNullableSerializableElement(descriptor, 3, Int.serializer(), apiLevel)
                    index = index or 0x8
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }
        values.endStructure(desc)
        // Only name gets a fallback here; for example, input with just version 14 yields
        // OsContext(Android, 14, null, null).
        return OsContext(name ?: "Android", version, build, apiLevel)
    }

    /**
     * Each element is written only if the encoder requests defaults or the value differs from what
     * deserialize would restore. So OsContext(Android, null, null, null) encodes as an empty
     * structure and decodes back to the same four values.
     */
    override fun serialize(
        encoder: Encoder,
        value: OsContext
    ) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        if (output.shouldEncodeElementDefault(desc, 0) || value.name != "Android") {
            output.encodeStringElement(desc, 0, value.name)
        }
        if (output.shouldEncodeElementDefault(desc, 1) || value.version != null) {
            output.encodeNullableSerializableElement(desc, 1, String.serializer(), value.version)
        }
        if (output.shouldEncodeElementDefault(desc, 2) || value.build != null) {
            output.encodeNullableSerializableElement(desc, 2, String.serializer(), value.build)
        }
        if (output.shouldEncodeElementDefault(desc, 3) || value.apiLevel != null) {
            output.encodeNullableSerializableElement(desc, 3, Int.serializer(), value.apiLevel)
        }
        output.endStructure(desc)
    }
}
