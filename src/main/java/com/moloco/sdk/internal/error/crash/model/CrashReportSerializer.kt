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
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Serializer for [CrashReport], written with Sentry's event field names.
 */
@Suppress("ktlint")
internal object CrashReportSerializer : GeneratedSerializer<CrashReport> {
    /**
     * Fourteen elements whose positions 0 to 13 are the indices used by every when branch, bit and
     * encode call below, so reordering an addElement call without changing those would mix fields
     * up. The second argument marks an element optional: it may be absent when decoding and is
     * left out when encoding if it equals its default.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.moloco.sdk.internal.error.crash.model.CrashReport", this, 14).apply {
            addElement("event_id", false)
            addElement("timestamp", false)
            addElement("platform", true)
            addElement("level", true)
            addElement("environment", true)
            addElement("release", false)
            addElement("sdk", false)
            addElement("user", true)
            addElement("exception", false)
            addElement("threads", true)
            addElement("debug_meta", true)
            addElement("contexts", false)
            addElement("tags", true)
            addElement("extra", true)
        }

    /**
     * Entries follow the descriptor order. threads and debug_meta are wrapped nullable so that an
     * explicit null can be written or read. The tags and extra serializers come from
     * CrashReport.childSerializers, the same array that deserialize and serialize index.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            String.serializer(),
            Long.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            SdkVersionInfoSerializer,
            SentryUserSerializer,
            ExceptionValuesSerializer.INSTANCE,
            (ThreadValuesSerializer.INSTANCE as KSerializer<ThreadValues>).nullable,
            (DebugMetaSerializer.INSTANCE as KSerializer<DebugMeta>).nullable,
            ContextsSerializer.instance,
            CrashReport.childSerializers[12],
            CrashReport.childSerializers[13]
        )

    /**
     * Reads elements in whatever order the decoder yields them and sets bit 1 shl i in index for
     * each element i it sees. After the loop the required bits are checked, and the whole mask
     * goes to the CrashReport constructor, which uses it to tell absent optional fields from
     * present ones.
     */
    override fun deserialize(decoder: Decoder): CrashReport {
        var eventId: String?
        var timestamp: Long
        var platform: String?
        var level: String?
        var environment: String?
        var release: String?
        var sdk: SdkVersionInfo?
        var user: SentryUser?
        var exception: ExceptionValues?
        var threads: ThreadValues?
        var debugMeta: DebugMeta?
        var contexts: Contexts?
        var tags: Map<String, String>?
        var extra: Map<String, String>?
        val desc = descriptor
        val values = decoder.beginStructure(desc)
        val childSerializers = CrashReport.childSerializers
        // The loop runs while done is true; only DECODE_DONE sets it to false.
        var done = true
        // All locals start empty, so any element the input lacks reaches the constructor as null
        // or 0 with its bit clear. A timestamp of 0 is never kept, because a missing timestamp
        // fails the required check.
        debugMeta = null
        threads = null
        extra = null
        tags = null
        contexts = null
        exception = null
        sdk = null
        release = null
        environment = null
        level = null
        platform = null
        user = null
        timestamp = 0.toLong()
        eventId = null
        // Bit mask of elements seen: for example 0x1 after event_id, and 0x3 once timestamp is
        // also read.
        var index = 0
        while (done) {
            // An index outside 0 to 13 throws UnknownFieldException.
            when (val elementIndex = values.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = false
                // If a key repeats, the later value replaces the earlier one and the bit stays
                // set.
                0 -> eventId = values.decodeStringElement(descriptor, 0).also { index = index or 0x1 }
                1 -> timestamp = values.decodeLongElement(descriptor, 1).also { index = index or 0x2 }
                2 -> platform = values.decodeStringElement(descriptor, 2).also { index = index or 0x4 }
                3 -> level = values.decodeStringElement(descriptor, 3).also { index = index or 0x8 }
                4 -> environment = values.decodeStringElement(descriptor, 4).also { index = index or 0x10 }
                5 -> release = values.decodeStringElement(descriptor, 5).also { index = index or 0x20 }
                // The current sdk is passed as the previous value, so on a repeated key the
                // serializer receives what was read before.
                6 -> sdk = values.decodeSerializableElement(descriptor, 6, SdkVersionInfoSerializer, sdk).also { index = index or 0x40 }
                7 -> user = values.decodeSerializableElement(descriptor, 7, SentryUserSerializer, user).also { index = index or 0x80 }
                8 -> exception = (values.decodeSerializableElement(descriptor, 8, ExceptionValuesSerializer.INSTANCE, exception) as ExceptionValues).also { index = index or 0x100 }
                // threads and debug_meta may hold an explicit null, which still sets their bit, so
                // a present null differs from an absent element.
                9 -> threads = (values.decodeNullableSerializableElement(descriptor, 9, ThreadValuesSerializer.INSTANCE, threads) as ThreadValues?).also { index = index or 0x200 }
                10 -> debugMeta = (values.decodeNullableSerializableElement(descriptor, 10, DebugMetaSerializer.INSTANCE, debugMeta) as DebugMeta?).also { index = index or 0x400 }
                11 -> contexts =
                    (values.decodeSerializableElement(
                        descriptor,
                        11,
                        ContextsSerializer.instance,
                        contexts
                    ) as Contexts).also { index = index or 0x800 }

                // The cast to Map<String, String> is unchecked; it depends on childSerializers[12]
                // and [13] producing maps of strings.
                12 -> tags = (values.decodeSerializableElement(descriptor, 12, childSerializers[12], tags) as Map<String, String>).also { index = index or 0x1000 }
                13 -> extra = (values.decodeSerializableElement(descriptor, 13, childSerializers[13], extra) as Map<String, String>).also { index = index or 0x2000 }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        // The required mask 0x963 covers bits 0, 1, 5, 6, 8 and 11. For example, input with
        // everything except contexts gives index and 0x963 equal to 0x163, and
        // throwMissingFieldException reports contexts as missing.
        values.endStructure(desc)
        // event_id, timestamp, release, sdk, exception and contexts are required.
        if ((index and 0x963) != 0x963) throwMissingFieldException(index, 0x963, desc)
        // Optional fields that were absent take defaults (set by the constructor from the bits in
        // index) that mirror the comparisons in serialize: java, fatal, production, an empty
        // SentryUser, and empty maps.
        return CrashReport(
            index,
            eventId,
            timestamp,
            platform,
            level,
            environment,
            release,
            sdk,
            user,
            exception,
            threads,
            debugMeta,
            contexts,
            tags,
            extra
        )
    }

    /**
     * Writes elements in index order. Required ones are always written. Each optional one is
     * written only when the encoder asks for defaults through shouldEncodeElementDefault or the
     * value differs from its default.
     */
    override fun serialize(
        encoder: Encoder,
        value: CrashReport
    ) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        val childSerializers = CrashReport.childSerializers
        output.encodeStringElement(desc, 0, value.eventId)
        output.encodeLongElement(desc, 1, value.timestamp)
        // platform is left out when it is exactly java and defaults are not requested; level and
        // environment follow the same pattern with fatal and production.
        if (output.shouldEncodeElementDefault(desc, 2) || value.platform != "java") {
            output.encodeStringElement(desc, 2, value.platform)
        }
        if (output.shouldEncodeElementDefault(desc, 3) || value.level != "fatal") {
            output.encodeStringElement(desc, 3, value.level)
        }
        if (output.shouldEncodeElementDefault(desc, 4) || value.environment != "production") {
            output.encodeStringElement(desc, 4, value.environment)
        }
        // release, like event_id and timestamp, is required, so it is written with no default
        // check.
        output.encodeStringElement(desc, 5, value.release)
        output.encodeSerializableElement(
            desc,
            6,
            SdkVersionInfoSerializer,
            // CrashReport keeps the sdk part in its field user, and the user part in
            // transactionInfo.
            value.user
        )
        // The user element is skipped when transactionInfo equals a newly built SentryUser(), as
        // judged by SentryUser's own equals.
        if (output.shouldEncodeElementDefault(desc, 7) || value.transactionInfo != SentryUser()) {
            output.encodeSerializableElement(
                desc,
                7,
                SentryUserSerializer,
                value.transactionInfo
            )
        }
        output.encodeSerializableElement(
            desc,
            8,
            ExceptionValuesSerializer.INSTANCE,
            value.exception
        )
        // A null threads value is left out unless defaults are requested, in which case
        // encodeNullableSerializableElement writes an explicit null; debug_meta below works the
        // same way.
        if (output.shouldEncodeElementDefault(desc, 9) || value.threads != null) {
            output.encodeNullableSerializableElement(
                desc,
                9,
                ThreadValuesSerializer.INSTANCE,
                value.threads
            )
        }
        if (output.shouldEncodeElementDefault(desc, 10) || value.debugMeta != null) {
            output.encodeNullableSerializableElement(
                desc,
                10,
                DebugMetaSerializer.INSTANCE,
                value.debugMeta
            )
        }
        // contexts is required and always written.
        output.encodeSerializableElement(
            desc,
            11,
            ContextsSerializer.instance,
            value.contexts
        )
        // Map equality is by content, so any empty map matches mapOf() and is left out, whatever
        // its implementation class.
        if (output.shouldEncodeElementDefault(desc, 12) || value.tags != mapOf<String, String>()) {
            output.encodeSerializableElement(desc, 12, childSerializers[12], value.tags)
        }
        if (output.shouldEncodeElementDefault(desc, 13) || value.extra != mapOf<String, String>()) {
            output.encodeSerializableElement(desc, 13, childSerializers[13], value.extra)
        }
        // endStructure closes the structure opened by beginStructure and must come after the last
        // element.
        output.endStructure(desc)
    }
}
