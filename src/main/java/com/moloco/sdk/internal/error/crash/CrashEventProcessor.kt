package com.moloco.sdk.internal.error.crash

import android.os.Build
import com.moloco.sdk.internal.error.crash.delivery.CrashCallbacks
import com.moloco.sdk.internal.error.crash.model.AppContext
import com.moloco.sdk.internal.error.crash.model.Contexts
import com.moloco.sdk.internal.error.crash.model.CrashMetadata
import com.moloco.sdk.internal.error.crash.model.DebugMeta
import com.moloco.sdk.internal.error.crash.model.DeviceContext
import com.moloco.sdk.internal.error.crash.model.ExceptionValues
import com.moloco.sdk.internal.error.crash.model.HardwareInfo
import com.moloco.sdk.internal.error.crash.model.OsInfo
import com.moloco.sdk.internal.error.crash.model.ProguardDebugImage
import com.moloco.sdk.internal.error.crash.model.SdkInfo
import com.moloco.sdk.internal.error.crash.model.SentryEvent
import com.moloco.sdk.internal.error.crash.model.SentryException
import com.moloco.sdk.internal.error.crash.model.SentryMechanism
import com.moloco.sdk.internal.error.crash.model.SentryStackFrame
import com.moloco.sdk.internal.error.crash.model.SentryStacktrace
import com.moloco.sdk.internal.error.crash.model.SentryThread
import com.moloco.sdk.internal.error.crash.model.ThreadValues
import com.moloco.sdk.internal.error.crash.model.TraceContext
import java.util.UUID

/**
 * What enabling crash reporting publishes (CrashReportingService.eventProcessor): the crash endpoint [url] and the
 * [metadata] of the app and device that every report carries. [buildEvent] makes the payload of an uncaught
 * exception, laid out as AnrReporter lays out an ANR's.
 */
internal class CrashEventProcessor(val url: String, val metadata: CrashMetadata) {

    /**
     * The payload of [throwable], uncaught on [thread]: the exception and its causes (at most maxCauseDepth, the
     * thrown one last), each with its innermost maxFrames frames, oldest first. Null when none of their frames is
     * the SDK's (see [FrameFilter]): only the SDK's own crashes are reported.
     */
    fun buildEvent(thread: Thread, throwable: Throwable, config: CrashConfig): SentryEvent? {
        // generateSequence stops at the first null cause, and take caps the chain, so a cause that
        // loops back is cut off too. For example, a maxCauseDepth of 3 keeps the thrown exception
        // and its two nearest causes.
        val chain = generateSequence(throwable) { it.cause }.take(config.maxCauseDepth).toList()
        // Only frames of the kept causes are checked, so an SDK frame beyond maxCauseDepth does
        // not count.
        if (chain.none { cause -> cause.stackTrace.any { FrameFilter.isInApp(it.className) } }) {
            return null
        }
        // Reversing puts the innermost cause first and the thrown exception last.
        val exceptions = chain.asReversed().map { cause ->
            val frames = cause.stackTrace.map {
                // Negative line numbers (unknown or native) become null.
                SentryStackFrame(
                    it.methodName,
                    it.className,
                    it.fileName,
                    it.lineNumber.takeIf { line -> line >= 0 },
                    it.isNativeMethod,
                    FrameFilter.isInApp(it.className),
                )
            }
            // A stack trace lists the innermost call first. Reversed, the oldest call comes first,
            // and takeLast keeps the maxFrames calls nearest the throw, e.g. 50 of 200.
            SentryException(
                cause.javaClass.simpleName,
                cause.javaClass.`package`?.name,
                cause.message.orEmpty(),
                thread.id,
                SentryMechanism("UncaughtExceptionHandler"),
                SentryStacktrace(frames.asReversed().takeLast(config.maxFrames)),
            )
        }
        // A missing or blank ProGuard UUID leaves debug meta out rather than sending an empty
        // image.
        val debugMeta = metadata.proguardUuid?.takeUnless { it.isBlank() }?.let { uuid ->
            DebugMeta(listOf(ProguardDebugImage(uuid)))
        }
        // Each payload gets a new trace id (a UUID's 32 hex digits) and span id (its first 16 of
        // another).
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
        // idfa and idfv are left out when null rather than written as null.
        val extras = buildMap {
            metadata.idfa?.let { put("idfa", it) }
            metadata.idfv?.let { put("idfv", it) }
            put("regionFormat", metadata.regionFormat)
            put("lowPowerModeEnabled", metadata.lowPowerModeEnabled)
            put("pid", metadata.pid)
        }
        // The event id is 32 hex digits, and the timestamp is in whole seconds, e.g.
        // 1,700,000,000,123 ms becomes 1,700,000,000.
        return SentryEvent(
            UUID.randomUUID().toString().replace("-", ""),
            System.currentTimeMillis() / 1000L,
            SdkInfo(),
            ExceptionValues(exceptions),
            ThreadValues(listOf(SentryThread(thread.id, true, thread.name, null))),
            debugMeta,
            contexts,
            tags,
            extras,
        )
    }
}

/**
 * The [CrashRecorder] of the SDK's uncaught-exception handler: once [service] has enabled crash reporting, the
 * payload of the crash ([CrashEventProcessor.buildEvent]) goes to CrashCallbacks.reportHandler, which stores it and
 * schedules its upload. Before that nothing is recorded.
 */
internal class ReportingCrashRecorder(
    private val service: CrashReportingService,
    private val config: () -> CrashConfig,
) : CrashRecorder {
    override fun recordCrash(throwable: Throwable) {
        // With no processor (reporting not enabled) or no event (no SDK frame), the call ends
        // without recording.
        val event = service.eventProcessor?.buildEvent(Thread.currentThread(), throwable, config()) ?: return
        CrashCallbacks.reportHandler.invoke(event)
    }
}
