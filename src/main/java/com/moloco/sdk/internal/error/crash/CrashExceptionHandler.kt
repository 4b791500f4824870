package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.internal.MolocoLogger
import kotlin.system.exitProcess

/**
 * [Thread.UncaughtExceptionHandler] that hands the crash to [CrashDetectorService].
 *
 * Contract → the previous handler held by [CrashDetectorService] is always
 * invoked afterwards; if none existed, [exitProcess] terminates the app.
 */
internal class CrashExceptionHandler(
    private val crashReporter: CrashDetectorService,
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(
        thread: Thread,
        throwable: Throwable,
    ) {
        // Members of the detector service (recorder, metrics, previous handler) are resolved
        // through this scope.
        with(crashReporter) {
            try {
                eventRecorder.recordCrash(throwable)
            } catch (t: Throwable) {
                // Logging or metric emission must not throw out of the uncaught-exception handler,
                // or the chain below would be skipped.
                runCatching {
                    MolocoLogger.error(
                        tag = "CrashDetectorService",
                        message = "Crash handling threw — chaining to the previous handler anyway",
                        cause = t,
                    )
                    crashMetrics.reportInternalError("detector_swallow")
                }
            }
            // The previous handler runs even when recording failed, so the platform's default
            // crash behaviour still applies; with no previous handler the process exits with
            // status 2.
            previousHandler?.uncaughtException(thread, throwable) ?: exitProcess(2)
        }
    }
}
