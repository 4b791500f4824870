package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * Serializer for [SentryException], the element of ExceptionValues' list. type and value are
 * required; module, thread_id, mechanism and stacktrace are left out when null.
 */
object SentryExceptionSerializer : KSerializer<SentryException> {

    @Suppress("UNCHECKED_CAST")
    private val stacktraceSerializer = SentryStacktraceSerializer.instance as KSerializer<SentryStacktrace>

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.moloco.sdk.internal.error.crash.model.SentryException") {
            element("type", String.serializer().descriptor)
            element("module", String.serializer().nullable.descriptor, isOptional = true)
            element("value", String.serializer().descriptor)
            element("thread_id", Long.serializer().nullable.descriptor, isOptional = true)
            element("mechanism", SentryMechanismSerializer.INSTANCE.nullable.descriptor, isOptional = true)
            element("stacktrace", stacktraceSerializer.nullable.descriptor, isOptional = true)
        }

    override fun serialize(encoder: Encoder, value: SentryException) = encoder.encodeStructure(descriptor) {
        encodeStringElement(descriptor, 0, value.type)
        value.module?.let { encodeStringElement(descriptor, 1, it) }
        encodeStringElement(descriptor, 2, value.value)
        value.threadId?.let { encodeLongElement(descriptor, 3, it) }
        value.mechanism?.let { encodeSerializableElement(descriptor, 4, SentryMechanismSerializer.INSTANCE, it) }
        value.stacktrace?.let { encodeSerializableElement(descriptor, 5, stacktraceSerializer, it) }
    }

    override fun deserialize(decoder: Decoder): SentryException = decoder.decodeStructure(descriptor) {
        var type: String? = null
        var module: String? = null
        var value: String? = null
        var threadId: Long? = null
        var mechanism: SentryMechanism? = null
        var stacktrace: SentryStacktrace? = null
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> type = decodeStringElement(descriptor, 0)
                1 -> module = decodeNullableSerializableElement(descriptor, 1, String.serializer().nullable)
                2 -> value = decodeStringElement(descriptor, 2)
                3 -> threadId = decodeNullableSerializableElement(descriptor, 3, Long.serializer().nullable)
                4 -> mechanism = decodeNullableSerializableElement(descriptor, 4, SentryMechanismSerializer.INSTANCE.nullable)
                5 -> stacktrace = decodeNullableSerializableElement(descriptor, 5, stacktraceSerializer.nullable)
                else -> throw SerializationException("Unknown element index $index")
            }
        }
        SentryException(
            type = type ?: throw SerializationException("Field 'type' is required"),
            module = module,
            value = value ?: throw SerializationException("Field 'value' is required"),
            threadId = threadId,
            mechanism = mechanism,
            stacktrace = stacktrace,
        )
    }
}
