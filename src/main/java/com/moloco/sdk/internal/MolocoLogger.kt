package com.moloco.sdk.internal

import android.util.Log

/**
 * Log of the crash-reporting and renderer pieces: each call names its own tag.
 */
object MolocoLogger {
    /**
     * cause may be null, and the message is then logged alone.
     */
    fun debug(tag: String, message: String, cause: Throwable? = null) {
        Log.d(tag, message, cause)
    }

    fun info(tag: String, message: String, cause: Throwable? = null) {
        Log.i(tag, message, cause)
    }

    fun warn(tag: String, message: String, cause: Throwable? = null) {
        Log.w(tag, message, cause)
    }

    fun error(tag: String, message: String, cause: Throwable? = null) {
        Log.e(tag, message, cause)
    }
}
