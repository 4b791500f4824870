package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze

import android.graphics.Bitmap
import android.widget.ImageView
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * An image laid over a VAST video that shows a still frame of it (FreezeFrameLoader takes the frame
 * from the cached file at [videoPath], at the playback time of [metrics]).
 */
class FreezeFrameOverlay(
    val metrics: VastSession,
    val videoPath: String,
) : ImageView(metrics.context) {

    /** Whether the overlay is asked to show; FreezeFrameLoader collects it. */
    val visible = MutableStateFlow(false)

    /** True while a frame is being extracted. */
    var loading = false

    /** The frame shown. */
    var frame: Bitmap? = null

    /** Where the video is, in ms. */
    val timeMsProvider: () -> Long = metrics.timeMsProvider
}
