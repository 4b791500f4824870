// PluginGeneratedSerialDescriptor and UnknownFieldException are internal to Kotlin callers of kotlinx.serialization.
@file:Suppress("INVISIBLE_REFERENCE")

package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Maps DebugImage to a two-element structure: type, which is optional with default proguard, and
 * uuid, which is required.
 */
internal object DebugImageSerializer : GeneratedSerializer<DebugImage> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.DebugImage", this, 2).apply {
            addElement("type", true)
            addElement("uuid", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer(), String.serializer())

    /**
     * Bit 0x1 marks type and 0x2 marks uuid. For input holding only uuid, index ends as 0x2, the
     * required check passes, and type reaches the constructor as null with its bit clear.
     */
    override fun deserialize(decoder: Decoder): DebugImage {
        var type: String?
        var uuid: String?
        val desc = descriptor
        val values = decoder.beginStructure(desc)
        var done = true
        uuid = null
        type = null
        var index = 0
        // A repeated key overwrites the earlier value; any index other than 0 or 1 throws
        // UnknownFieldException.
        while (done) {
            when (val elementIndex = values.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = false
                0 -> {
                    type = values.decodeStringElement(descriptor, 0)
                    index = index or 0x1
                }
                1 -> {
                    uuid = values.decodeStringElement(descriptor, 1)
                    index = index or 0x2
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        values.endStructure(desc)
        // uuid is required.
        if ((index and 0x2) != 0x2) throwMissingFieldException(index, 0x2, desc)
        // An absent type takes the default proguard in the constructor.
        return DebugImage(index, type, uuid)
    }

    /**
     * Writes type only when it is not exactly proguard or when the encoder asks for defaults. So a
     * DebugImage with type proguard and uuid u encodes as just uuid u, which deserialize passes to
     * the constructor with the type bit clear.
     */
    override fun serialize(
        encoder: Encoder,
        value: DebugImage
    ) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        if (output.shouldEncodeElementDefault(desc, 0) || value.type != "proguard") {
            output.encodeStringElement(desc, 0, value.type)
        }
        // uuid is required and written every time.
        output.encodeStringElement(desc, 1, value.uuid)
        output.endStructure(desc)
    }
}
