package p.haeg.adapter

import android.util.Log

/**
 * Writes the SDK's own errors and diagnostics to the device log, under one tag. Sending an error
 * to the server is a separate step: CrashReporter and CrashUploader, which callers use directly.
 */
object ErrorReporter {
    /**
     * Every method logs under this one tag, so filtering the device log by it shows all SDK
     * output.
     */
    private const val TAG = "MibeFen"

    @JvmStatic
    fun report(throwable: Throwable) {
        // Log.e keeps the throwable's stack trace in the log.
        Log.e(TAG, "SDK error", throwable)
    }

    @JvmStatic
    fun report(message: String) {
        Log.e(TAG, message)
    }

    /**
     * These aliases all end in report, at error level; only log(String), warn and debug use lower
     * levels.
     */
    @JvmStatic
    fun reportError(throwable: Throwable) = report(throwable)

    @JvmStatic
    fun logError(message: String) = report(message)

    @JvmStatic
    fun log(throwable: Throwable) = report(throwable)

    @JvmStatic
    fun handle(throwable: Throwable) = report(throwable)

    /**
     * Diagnostic text that callers print only in debug mode, such as the monitored-ad summaries.
     */
    @JvmStatic
    fun log(message: String) {
        Log.i(TAG, message)
    }

    @JvmStatic
    fun warn(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }
}
