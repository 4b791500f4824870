/*
 * Reads the exit records the platform keeps for this app and selects ANRs newer than a stored
 * watermark. Each ANR whose main thread has an in-app frame becomes an error event with threads,
 * stack traces, app and device contexts, tags and extras. reportAnrs drives the flow: it parses
 * each record's trace with stackTraceParser, builds frames through buildStackTrace, saves events
 * via reportStore and passes each saved path to the callback. A timestamp watermark in private
 * shared preferences persists between runs so handled records are skipped later. Thread, frame and
 * report limits come from configProvider, which is read anew at each use.
 */
package com.moloco.sdk.internal.error.crash.anr

import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import com.moloco.sdk.acm.eventprocessing.EventProcessor
import com.moloco.sdk.internal.error.crash.CrashConfig
import com.moloco.sdk.internal.error.crash.CrashMetricsReporter
import com.moloco.sdk.internal.error.crash.FrameFilter
import com.moloco.sdk.internal.error.crash.ReportCallback
import com.moloco.sdk.internal.error.crash.data.CrashReportStore
import com.moloco.sdk.internal.error.crash.model.AppContext
import com.moloco.sdk.internal.error.crash.model.Contexts
import com.moloco.sdk.internal.error.crash.model.CrashMetadata
import com.moloco.sdk.internal.error.crash.model.HardwareInfo
import com.moloco.sdk.internal.error.crash.model.DebugMeta
import com.moloco.sdk.internal.error.crash.model.DeviceContext
import com.moloco.sdk.internal.error.crash.model.SentryException
import com.moloco.sdk.internal.error.crash.model.ExceptionValues
import com.moloco.sdk.internal.error.crash.model.OsInfo
import com.moloco.sdk.internal.error.crash.model.ProguardDebugImage
import com.moloco.sdk.internal.error.crash.model.SdkInfo
import com.moloco.sdk.internal.error.crash.model.SentryEvent
import com.moloco.sdk.internal.error.crash.model.SentryMechanism
import com.moloco.sdk.internal.error.crash.model.SentryStackFrame
import com.moloco.sdk.internal.error.crash.model.SentryStacktrace
import com.moloco.sdk.internal.error.crash.model.SentryThread
import com.moloco.sdk.internal.error.crash.model.ThreadValues
import com.moloco.sdk.internal.error.crash.model.TraceContext
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

internal class AnrReporter(
    private val eventRecorder: EventProcessor,
    private val contextHolder: ContextHolder,
    private val stackTraceParser: StackTraceParser,
    private val reportStore: CrashReportStore,
    private val crashReporter: CrashMetricsReporter,
    private val configProvider: () -> CrashConfig,
) {

    /**
     * Wall-clock milliseconds, used both for the age cutoff on exit records and as the save time
     * passed to the store.
     */
    private val clock: () -> Long = { System.currentTimeMillis() }

    /**
     * Returns how many events were saved and announced through the callback, or 0 when no record
     * qualifies.
     */
    @Throws(IOException::class)
    fun reportAnrs(
        metadata: CrashMetadata,
        endpointUrl: String,
        callback: ReportCallback,
    ): Int {
        val now = clock()
        val prefsName = "moloco_crash_reporting"
        val prefs = contextHolder.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // With no stored watermark the default of 0 lets every record inside the age window
        // qualify.
        val watermark = prefs.getLong("anr_watermark_ms", 0L)
        // ApplicationExitInfo exists only from API 30, so older devices get no candidates; any
        // exception thrown by records() also yields an empty list instead of failing the run.
        val candidates: List<ExitInfoRecord> = if (eventRecorder.sdkInt() < 30) {
            emptyList()
        } else {
            runCatching { eventRecorder.records() }.getOrDefault(emptyList())
        }
        // Only ANRs newer than the watermark and not older than 90 days
        val anrRecords = candidates
            .filter { it.reason == ApplicationExitInfo.REASON_ANR }
            .filter { it.timestamp > watermark }
            .filter { it.timestamp > now - 7_776_000_000L }
            .sortedBy { it.timestamp }
        if (anrRecords.isEmpty()) {
            return 0
        }
        // newestTs starts at the stored watermark and, because records are sorted oldest first,
        // only moves forward as each record is settled.
        var newestTs = watermark
        var reported = 0
        for (anrRecord in anrRecords) {
            // A record without a trace stream yields a null event and is skipped, but the
            // watermark still moves past it.
            val javaEvent: SentryEvent? = anrRecord.trace?.let { stream ->
                val rawStacktrace = stream.use { it.readBytes().toString(Charsets.UTF_8) }
                // The whole trace is read into memory as UTF-8 and the stream is closed by use
                // before parsing.
                val threads = stackTraceParser.parse(rawStacktrace)
                // If several threads are named "main", the first one in parsed order is used.
                val mainThread = threads.firstOrNull { it.name == "main" }
                // Only ANRs whose main thread contains an in-app frame are reported
                if (mainThread == null || !mainThread.frames.any { FrameFilter.isInApp(it.module) }) {
                    null
                } else {
                    val timestamp = formatTimestamp(anrRecord.timestamp)
                    // A dashless random UUID gives a 32-character hex id.
                    val reportId = UUID.randomUUID().toString().replace("-", "")
                    val exceptionValues = SentryException(
                        "ApplicationNotResponding",
                        null,
                        anrRecord.description ?: "Application Not Responding",
                        mainThread.threadId,
                        SentryMechanism("AppExitInfo"),
                        buildStackTrace(mainThread),
                    )
                    // Identity comparison removes only the chosen main thread, which is then put
                    // first before the cap; with maxThreads 3 and five parsed threads, main plus
                    // the first two others are kept.
                    val otherThreads = threads.filter { it !== mainThread }
                    val threadValues = (listOf(mainThread) + otherThreads)
                        .take(configProvider().maxThreads)
                        .map { thread ->
                            SentryThread(
                                thread.threadId,
                                thread === mainThread,
                                thread.name,
                                buildStackTrace(thread),
                            )
                        }
                    // Debug metadata is omitted when the ProGuard UUID is null or blank.
                    val debugMeta = metadata.proguardUuid?.takeUnless { it.isBlank() }?.let { uuid ->
                        DebugMeta(listOf(ProguardDebugImage(uuid)))
                    }
                    // The trace context gets fresh random ids for each event: 32 hex characters
                    // and the first 16 of another UUID.
                    val contexts = Contexts(
                        AppContext(
                            metadata.appIdentifier,
                            metadata.appName,
                            metadata.appVersion,
                            metadata.appVersionCode,
                            metadata.buildType,
                        ),
                        DeviceContext(
                            metadata.deviceModel,
                            metadata.deviceManufacturer,
                            metadata.deviceArch,
                            metadata.deviceLocale,
                            metadata.screenHeightPixels,
                            metadata.screenWidthPixels,
                            metadata.isSimulator,
                        ),
                        OsInfo("Android", Build.VERSION.RELEASE, metadata.osBuild, metadata.apiLevel),
                        HardwareInfo("ART", metadata.runtimeVersion),
                        TraceContext(
                            UUID.randomUUID().toString().replace("-", ""),
                            UUID.randomUUID().toString().replace("-", "").take(16),
                        ),
                    )
                    val tags = mapOf(
                        "platform" to "android",
                        "OS" to "Android ${Build.VERSION.RELEASE}",
                        "App" to metadata.appName,
                        "AppVersion" to metadata.appVersion,
                        "BundleID" to metadata.appIdentifier,
                        "appVersionMismatch" to "false",
                    )
                    val extras = buildMap {
                        metadata.idfa?.let { put("idfa", it) }
                        metadata.idfv?.let { put("idfv", it) }
                        put("regionFormat", metadata.regionFormat)
                        put("lowPowerModeEnabled", metadata.lowPowerModeEnabled)
                        put("pid", metadata.pid)
                        // Begin and end of the crash window are the same formatted instant of the
                        // exit record.
                        put("crashWindowBegin", timestamp)
                        put("crashWindowEnd", timestamp)
                        // An importance of 100 or lower is recorded as a foreground ANR, stored as
                        // the string "true" or "false".
                        put("anrForeground", (anrRecord.importance <= 100).toString())
                    }
                    // The event timestamp is in whole seconds, e.g. 1_700_000_000_123 ms becomes
                    // 1_700_000_000.
                    SentryEvent(
                        reportId,
                        anrRecord.timestamp / 1000L,
                        SdkInfo(),
                        ExceptionValues(listOf(exceptionValues)),
                        ThreadValues(threadValues),
                        debugMeta,
                        contexts,
                        tags,
                        extras,
                    )
                }
            }
            // Records filtered out here still advance the watermark so they are not parsed again
            // on the next run.
            if (javaEvent == null) {
                newestTs = anrRecord.timestamp
                continue
            }

            // The metric counts every built event, including ones beyond the report cap or ones
            // whose save fails.
            crashReporter.recordAnrDetected()

            // Once maxReports events are saved, later ANRs still advance the watermark, so their
            // events are dropped for good.
            if (reported < configProvider().maxReports) {
                val path = reportStore.save(javaEvent, metadata.appVersion, endpointUrl, now)
                if (path != null) {
                    callback.invoke(path, javaEvent.eventId)
                    reported++
                    newestTs = anrRecord.timestamp
                } else {
                    // A null path stops the loop without moving past this record, so it and all
                    // later records are retried on the next run.
                    break
                }
            } else {
                newestTs = anrRecord.timestamp
            }
        }
        // The stored value is read again and overwritten only when larger; apply() writes
        // asynchronously.
        if (newestTs > prefs.getLong("anr_watermark_ms", 0L)) {
            prefs.edit().putLong("anr_watermark_ms", newestTs).apply()
        }
        return reported
    }

    /**
     * Maps each parsed frame with its in-app flag, then reverses and keeps the last maxFrames;
     * with frames [a, b, c, d] and maxFrames 2, reversed is [d, c, b, a] and the result is [b, a].
     */
    fun buildStackTrace(thread: ParsedThread): SentryStacktrace {
        val frames = thread.frames.map {
            SentryStackFrame(
                it.function,
                it.module,
                it.filename,
                it.lineno,
                null,
                FrameFilter.isInApp(it.module),
            )
        }
        // Frames are stored oldest first, keeping the innermost ones
        return SentryStacktrace(frames.asReversed().takeLast(configProvider().maxFrames))
    }

    /**
     * Formats epoch milliseconds as ISO-8601 in UTC with milliseconds and a literal Z; a new
     * formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
     */
    private fun formatTimestamp(millis: Long): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return formatter.format(millis)
    }
}
