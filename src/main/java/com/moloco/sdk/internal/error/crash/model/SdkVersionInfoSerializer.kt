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
 * name is optional with a fixed default string and version is required, so version is the only
 * element whose absence makes decoding fail.
 */
internal object SdkVersionInfoSerializer : GeneratedSerializer<SdkVersionInfo> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.SdkVersionInfo", this, 2).apply {
            addElement("name", true)
            addElement("version", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        return arrayOf(stringSerializer, stringSerializer)
    }

    /**
     * Bit 0x1 is set when name is read and 0x2 when version is; only 0x2 is checked after the
     * loop.
     */
    override fun deserialize(decoder: Decoder): SdkVersionInfo {
        var name: String?
        var version: String?
        val desc = descriptor
        val values = decoder.beginStructure(desc)
        var done = true
        version = null
        name = null
        var index = 0
        while (done) {
            // A repeated key overwrites the earlier value; any index besides 0 and 1 throws
            // UnknownFieldException.
            when (val elementIndex = values.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    done = false
                }

                0 -> {
                    name = values.decodeStringElement(descriptor, 0)
                    index = index or 0x1
                }

                1 -> {
                    version = values.decodeStringElement(descriptor, 1)
                    index = index or 0x2
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }
        values.endStructure(desc)
        // version is required.
        if ((index and 0x2) != 0x2) throwMissingFieldException(index, 0x2, desc)
        // version is non-null here because its bit is set only after decodeStringElement has
        // returned a String. Input with only a version yields that version and the default name.
        return SdkVersionInfo(
            name ?: "moloco.sentry.android",
            version!!
        )
    }

    /**
     * name is written only when it differs from the default used in deserialize or when defaults
     * are requested; version is written every time.
     */
    override fun serialize(
        encoder: Encoder,
        value: SdkVersionInfo
    ) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        if (output.shouldEncodeElementDefault(desc, 0) || value.name != "moloco.sentry.android") {
            output.encodeStringElement(desc, 0, value.name)
        }
        output.encodeStringElement(desc, 1, value.version)
        output.endStructure(desc)
    }
}
