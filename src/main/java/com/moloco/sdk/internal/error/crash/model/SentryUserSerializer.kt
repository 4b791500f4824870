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

/**
 * A single optional element, ip_address, whose value is held in SentryUser's name property.
 */
internal object SentryUserSerializer : GeneratedSerializer<SentryUser> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.SentryUser", this, 1).apply {
            addElement("ip_address", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer())

    /**
     * Bit 0x1 records whether ip_address was present. Nothing is required, so empty input is
     * accepted and yields a SentryUser with that bit clear.
     */
    override fun deserialize(decoder: Decoder): SentryUser {
        var ipAddress: String?
        val desc = descriptor
        val values = decoder.beginStructure(desc)
        var done = true
        ipAddress = null
        var index = 0
        while (done) {
            when (val elementIndex = values.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = false
                // A repeated ip_address keeps the last value; any other index throws
                // UnknownFieldException.
                0 -> ipAddress = values.decodeStringElement(descriptor, 0).also { index = index or 0x1 }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        values.endStructure(desc)
        // The default that the constructor gives an absent ip_address must stay identical to the
        // one compared in serialize, or a round trip would emit the field when it should not.
        return SentryUser(index, ipAddress)
    }

    override fun serialize(
        encoder: Encoder,
        value: SentryUser
    ) {
        // The ip_address value is read from name.
        val ipAddress = value.name
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        // The element is skipped when it is exactly the literal {{auto}} and the encoder does not
        // ask for defaults, so an empty structure is written in that case.
        if (output.shouldEncodeElementDefault(desc, 0) || ipAddress != "{{auto}}") {
            output.encodeStringElement(desc, 0, ipAddress)
        }
        output.endStructure(desc)
    }
}
