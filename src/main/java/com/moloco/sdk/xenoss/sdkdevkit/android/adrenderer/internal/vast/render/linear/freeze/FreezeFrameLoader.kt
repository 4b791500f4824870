package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.view.View
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.publisher.OverlayFlowCollector
import kotlinx.coroutines.withContext

internal class FreezeFrameLoader(
    private val overlay: FreezeFrameOverlay,
) {
    private val metrics get() = overlay.metrics

    /** Absolute path to the cached mp4 the decoder reads frames from. */
    private val videoPath get() = overlay.videoPath

    /**
     * Collects [FreezeFrameOverlay.visible] for the lifetime of the overlay.
     * Never returns, since a StateFlow collection does not complete.
     */
    suspend fun observe() {
        // The argument 9 is passed through to OverlayFlowCollector unchanged.
        overlay.visible.collect(OverlayFlowCollector(overlay, 9))
    }

    suspend fun load() {
        val timeMs = overlay.timeMsProvider().toLong()

        val bitmap: Bitmap? =
            withContext(metrics.dispatcher) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(videoPath)
                    // Milliseconds are converted to microseconds for getFrameAtTime; for example,
                    // 2500 ms becomes 2,500,000 µs.
                    val targetUs = timeMs * 1_000L // ms → µs
                    // Below API 27, OPTION_CLOSEST_SYNC returns the nearest keyframe, which may
                    // differ visibly from the requested time; from API 27, OPTION_CLOSEST is used
                    // to decode the exact frame.
                    if (Build.VERSION.SDK_INT < 27) {
                        retriever.getFrameAtTime(targetUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    } else {
                        retriever.getFrameAtTime(targetUs, MediaMetadataRetriever.OPTION_CLOSEST)
                    }
                } catch (e: Exception) {
                    MolocoLogger.warn(
                        EXTRACTOR_TAG,
                        "Failed to extract freeze frame at ${timeMs}ms",
                        e,
                    )
                    null
                } finally {
                    try {
                        retriever.release()
                    } catch (ignored: Throwable) {
                        // Never propagate a release() failure from finally.
                    }
                }
            }
        // Loading is cleared on both success and failure, so a failed extraction still ends the
        // loading state.
        overlay.loading = false

        if (bitmap == null) {
            MolocoLogger.info(TAG, "[freeze] no frame extracted — overlay stays hidden")
            return
        }

        // Re-check visibility — if the overlay was hidden again while
        // extracting, bail out without showing the frame.
        if (!overlay.visible.value) return

        // The frame is stored before the view is shown, so the overlay keeps a reference to the
        // bitmap it displays.
        overlay.frame = bitmap
        overlay.setImageBitmap(bitmap)
        overlay.setVisibility(View.VISIBLE)
    }

    private companion object {
        const val TAG = "FreezeFrameOverlay"
        const val EXTRACTOR_TAG = "VideoFrameExtractor"
    }
}
