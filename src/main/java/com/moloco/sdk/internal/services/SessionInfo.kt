package com.moloco.sdk.internal.services

import android.content.Context

/** Reads the current screen size in pixels (it changes with the orientation) for crash metadata. */
class SessionInfo(private val context: Context) {

    data class ScreenInfo(
        val screenWidth: Int,
        val screenHeight: Int,
    )

    /**
     * Read on each call with nothing cached, since the size follows rotation.
     */
    fun get(): ScreenInfo {
        val metrics = context.resources.displayMetrics
        return ScreenInfo(screenWidth = metrics.widthPixels, screenHeight = metrics.heightPixels)
    }
}
