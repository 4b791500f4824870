package com.drateno.mas

import android.util.Log

/**
 * The mediation layer's log: every line goes to android.util.Log under the caller's tag (or the layer's own tag when
 * none is given).
 */
object Yodo1MasLog {
    /**
     * Only the one-argument e uses this tag.
     */
    private const val TAG = "[Yodo1Mas]"

    /**
     * JvmStatic lets Java call Yodo1MasLog.d(...) without going through INSTANCE.
     */
    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun v(tag: String, message: String) {
        Log.v(tag, message)
    }

    @JvmStatic
    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun e(message: String) {
        Log.e(TAG, message)
    }
}
