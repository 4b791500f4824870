package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The crash event payload, in the event format of the crash endpoint (written by
 * CrashReportSerializer): ids and times, the SDK ([sdk]) and [user], the [exception] chain, the
 * [threads], the ProGuard [debugMeta], the device [contexts], and string [tags] and [extra]
 * values. [timestamp] is in epoch seconds.
 */
class CrashReport(
    val eventId: String,
    val timestamp: Long,
    val platform: String = "java",
    val level: String = "fatal",
    val environment: String = "production",
    val release: String,
    val sdk: SdkVersionInfo,
    val user: SentryUser = SentryUser(),
    val exception: ExceptionValues,
    val threads: ThreadValues? = null,
    val debugMeta: DebugMeta? = null,
    val contexts: Contexts,
    val tags: Map<String, String> = emptyMap(),
    val extra: Map<String, String> = emptyMap(),
) {
    companion object {
        /** The serializers of the map elements (tags at 12, extra at 13), by element index. */
        @JvmField
        val childSerializers: Array<KSerializer<*>?> = arrayOfNulls<KSerializer<*>>(14).also {
            it[12] = MapSerializer(String.serializer(), String.serializer())
            it[13] = MapSerializer(String.serializer(), String.serializer())
        }
    }
}
