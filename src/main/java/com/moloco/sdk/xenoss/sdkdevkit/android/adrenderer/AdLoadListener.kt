package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import android.graphics.Bitmap

/** Hears how an AdLoader's load went (the load task, LoadSuspendLambda, calls it). */
interface AdLoadListener {

    /** The ad has loaded: its template, rendered, is [bitmap]. */
    fun onLoad(bitmap: Bitmap)

    /** The ad did not load within the load's timeout. */
    fun onLoadTimeout()
}
