package com.moloco.sdk.internal.error.crash.delivery

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.error.crash.CrashConfig
import com.moloco.sdk.internal.error.crash.data.CrashReportStore
import com.moloco.sdk.internal.error.crash.data.network.CrashReportNetwork
import com.moloco.sdk.internal.error.crash.data.network.PermanentFailure
import com.moloco.sdk.internal.error.crash.data.network.RateLimited
import com.moloco.sdk.internal.error.crash.data.network.RetryableFailure
import com.moloco.sdk.internal.error.crash.data.network.SendSuccess
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.delay
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/**
 * Delivers stored crash reports:
 *
 * Success            → delete row, return [CrashDeliverySuccess]
 * Rate-limited       → reschedule to `now + retry-after` (default 60 s),
 *                      return [CrashDeliveryPending]
 * Retryable failure  → keep row (attempt counted), return [CrashDeliveryPending] without a retry time
 * Permanent failure  → delete row, return [CrashDeliveryFailure] ("api_error")
 * Missing row        → return [CrashDeliveryFailure]
 * Blank URL / too many attempts / too old → delete, return [CrashDeliveryFailure]
 */
internal class CrashReportSender(
    private val reportStore: CrashReportStore,
    private val networkClient: CrashReportNetwork,
    private val appVersionProvider: () -> String,
    private val isOnline: () -> Boolean,
    private val retryConfigProvider: () -> CrashConfig,
    /**
     * Called with every result of [deliverAndNotify] and the caller's log tag.
     */
    private val onDeliveryResult: (CrashDeliveryResult?, String) -> Unit,
) {
    internal val clock: () -> Long = { System.currentTimeMillis() }

    /**
     * Attempts to deliver a single stored report.
     */
    suspend fun deliverReport(id: Long): CrashDeliveryResult {
        val now = clock()
        val report = reportStore.getById(id) ?: return CrashDeliveryFailure("missing")

        val retryConfig = retryConfigProvider()
        val discardReason = when {
            report.endpoint.isBlank()                       -> "bad_url"
            report.attempts >= retryConfig.maxAttempts -> "max_attempts"
            // A report is expired once it is older than maxAgeMs. For example, with now = 10_000
            // and maxAgeMs = 3_000, a report created at 6_999 is dropped and one created at 7_000
            // is kept.
            report.createdAt < now - retryConfig.maxAgeMs   -> "expired"
            else -> null
        }
        if (discardReason != null) {
            reportStore.deleteReport(report.id)
            return CrashDeliveryFailure(discardReason)
        }

        // This check runs only after the discard checks, so a report that is too old or over the
        // attempt limit is deleted even when its next attempt is still in the future.
        if (report.nextAttemptAt > now) return CrashDeliveryPending(report.nextAttemptAt)

        // Skip the network attempt when offline so no retry is consumed; the stored row
        // is left unchanged. A failing connectivity check counts as online.
        val online = try { isOnline() } catch (e: Throwable) { true }
        if (!online) {
            MolocoLogger.info("SendPendingCrashReports", "Offline — deferring crash report delivery (no attempt consumed)")
            return CrashDeliveryPending(notBeforeMs = null)
        }

        // A new formatter is built on each call because SimpleDateFormat is not thread-safe and
        // this method can run concurrently.
        val sentAt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(now)

        // If app version changed between save and delivery, enrich the payload
        val currentAppVersion = appVersionProvider()
        var payloadJson = report.payload
        // An empty current version skips the patch, so a provider that cannot read the version
        // never marks reports as mismatched.
        if (currentAppVersion.isNotEmpty() && currentAppVersion != report.appVersion) {
            try {
                val root = Json.decodeFromString<JsonElement>(payloadJson).jsonObject
                val mutableRoot = root.toMutableMap()

                // Missing tags or extra objects are created fresh. If either exists but is not a
                // JSON object, jsonObject throws, and the catch below sends the stored payload
                // unchanged.
                val tags = root["tags"]?.jsonObject?.toMutableMap() ?: mutableMapOf()
                tags["appVersionMismatch"] = JsonPrimitive("true")
                mutableRoot["tags"] = JsonObject(tags)

                val extra = root["extra"]?.jsonObject?.toMutableMap() ?: mutableMapOf()
                extra["crashFromOlderAppVersion"] = JsonPrimitive(report.appVersion)
                mutableRoot["extra"] = JsonObject(extra)

                payloadJson = JsonObject(mutableRoot).toString()
            } catch (e: Exception) {
                MolocoLogger.error("SendPendingCrashReports", "appVersionMismatch patch failed, sending unpatched report", e)
            }
        }

        // The bytes are taken after patching, so the length in the item header always matches the
        // payload that is actually sent.
        val payloadBytes = payloadJson.toByteArray(Charsets.UTF_8)

        val envelopeHeader = buildJsonObject {
            put("event_id", report.eventId)
            put("sent_at", sentAt)
        }.toString()
        val itemHeader = buildJsonObject {
            put("type", "event")
            // The length is a UTF-8 byte count, not a character count. For example, a payload of
            // "é" has length 2.
            put("length", payloadBytes.size)
        }.toString()
        // The envelope is the envelope header line, the item header line, each ending in "\n", and
        // then the raw payload bytes with no trailing newline.
        val envelope = "$envelopeHeader\n$itemHeader\n".toByteArray(Charsets.UTF_8) + payloadBytes

        // No per-send timeout here — the caller's scope controls the overall lifetime of this call.
        return when (val result = networkClient.sendEnvelope(report.endpoint, envelope)) {
            is SendSuccess -> {
                reportStore.deleteReport(report.id)
                CrashDeliverySuccess
            }
            is RateLimited -> {
                // Without a retry-after value the delay is 60 s. For example, now = 1_000 gives
                // notBeforeMs = 61_000.
                val notBeforeMs = now + (result.retryAfterMs ?: 60_000L)
                reportStore.updateNextAttemptAt(report.id, notBeforeMs)
                CrashDeliveryPending(notBeforeMs)
            }
            // Kept for a later attempt without a retry time (the caller's back-off decides); the
            // attempt counts towards maxAttempts.
            is RetryableFailure -> {
                reportStore.updateNextAttemptAt(report.id, now)
                CrashDeliveryPending(notBeforeMs = null)
            }
            // Dropped and reported as an API error.
            is PermanentFailure -> {
                reportStore.deleteReport(report.id)
                CrashDeliveryFailure("api_error")
            }
        }
    }

    /**
     * Delivers a single stored report and invokes the result callback.
     */
    suspend fun deliverAndNotify(
        id: Long,
        tag: String,
    ): CrashDeliveryResult {
        val result = deliverReport(id)
        // The callback runs before the result is returned. An exception it throws reaches the
        // caller, and the result is then lost.
        onDeliveryResult(result, tag)
        return result
    }

    suspend fun sendAllPending(tag: String): List<CrashDeliveryResult> {
        // The time is read once, so only reports that were due at the start of the batch are sent.
        val now = clock()
        val pending = reportStore.getAllPending(now)
        return buildList {
            pending.forEachIndexed { index, report ->
                val result = deliverAndNotify(report.id, tag)
                add(result)

                // Back off on rate-limit — stop early, don't hammer the endpoint.
                val notBeforeMs = (result as? CrashDeliveryPending)?.notBeforeMs
                // Only a non-null notBeforeMs stops the batch. Offline and retryable-failure
                // results carry null, so the loop moves on to the next report.
                if (notBeforeMs != null) {
                    MolocoLogger.info(
                        "SendPendingCrashReports",
                        "sendAllPending stopped early — rate limited (notBeforeMs=$notBeforeMs)",
                    )
                    return@buildList
                }

                // Short pause between consecutive sends.
                if (index < pending.lastIndex) {
                    // There is no pause after the last report, so the batch ends as soon as the
                    // last send finishes.
                    delay(100L)
                }
            }
        }
    }
}
