package com.moloco.sdk.internal.error.crash

/**
 * What the SDK's uncaught-exception handler ([CrashExceptionHandler]) works with: [eventRecorder]
 * stores a report of the crash, [crashMetrics] counts failures of the crash handling itself, and
 * [previousHandler] is the handler that was installed before the SDK's, called after it.
 */
internal class CrashDetectorService(
    val eventRecorder: CrashRecorder,
    val crashMetrics: CrashMetricsReporter,
) {
    /**
     * Volatile, because the installing thread sets this and whichever thread crashes reads it.
     */
    @Volatile
    var previousHandler: Thread.UncaughtExceptionHandler? = null

    /** The installing task's name for [previousHandler]. */
    var c: Thread.UncaughtExceptionHandler?
        get() = previousHandler
        set(value) {
            // This is the same field as previousHandler, so a write through either name is seen by
            // both.
            previousHandler = value
        }
}

/** Stores a report of an uncaught [Throwable] before the process dies. */
internal fun interface CrashRecorder {
    fun recordCrash(throwable: Throwable)
}

/** The installing task's name for [CrashDetectorService]. */
internal typealias b = CrashDetectorService

/** The installing task's name for [CrashExceptionHandler]. */
internal typealias a = CrashExceptionHandler
