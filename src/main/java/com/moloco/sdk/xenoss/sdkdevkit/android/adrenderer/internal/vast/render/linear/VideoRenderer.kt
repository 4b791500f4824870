package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.MotionEvent
import android.view.View
import android.widget.VideoView
import com.moloco.sdk.internal.services.events.EventService
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererSettings
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.VastUrl
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.InlineInstallRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.LinearParameters
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastEventTracker

/**
 * Plays the linear (video) creative of a VAST ad in a VideoView, muted at first when
 * [initialIsMuted], firing its tracking events (start, quartiles, complete, click); a click opens
 * the creative's click-through.
 *
 * The skip, close and rewarded controls that [isCustomSkipOfferEnabled], [customCloseDelay],
 * [enableRewardedSkip] and [enableSkipOffer] set up belong to the renderer's Compose UI, which is
 * not rebuilt; [eventService], [vastUrl] and [settings] are taken as the callers pass them.
 */
class VideoRenderer(
    private val linearParameters: LinearParameters,
    private val initialIsMuted: Boolean,
    isCustomSkipOfferEnabled: Boolean?,
    customCloseDelay: Int,
    enableRewardedSkip: Boolean,
    enableSkipOffer: Boolean,
    private val context: Context,
    eventService: EventService,
    vastUrl: VastUrl,
    private val inlineInstallRenderer: InlineInstallRenderer,
    settings: AdRendererSettings,
) {
    /**
     * The trackers come from linearParameters.details, and every event below is fired through
     * them.
     */
    val eventTracker = VastEventTracker(linearParameters.details.trackers)

    /** True in a debuggable build of the app. */
    val isDev: Boolean = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** Called when the video has played to its end. */
    var onComplete: (() -> Unit)? = null

    /**
     * Set by createView. A second call replaces it, so currentPositionMs follows the latest view.
     */
    private var videoView: VideoView? = null

    /** Where the video is, in ms; 0 before its view plays. */
    val currentPositionMs: Long get() = videoView?.currentPosition?.toLong() ?: 0L

    /** The view that plays the video: the downloaded media file, else its URL. */
    @SuppressLint("ClickableViewAccessibility")
    fun createView(): View {
        val view = VideoView(context)
        videoView = view
        // The downloaded file is taken over the URL whenever it exists.
        view.setVideoPath(linearParameters.mediaFile?.absolutePath ?: linearParameters.mediaUrl)
        // Playback, the start event and the quartile checks all wait until the player is prepared.
        view.setOnPreparedListener { player ->
            if (initialIsMuted) player.setVolume(0f, 0f)
            view.start()
            eventTracker.track("start")
            trackQuartiles(view)
        }
        view.setOnCompletionListener {
            // The complete event is tracked before onComplete runs.
            eventTracker.track("complete")
            onComplete?.invoke()
        }
        // Returning true consumes every touch, so the VideoView's own touch handling never runs.
        // The click fires on ACTION_UP only, once per tap.
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                eventTracker.track("click")
                linearParameters.iobInfo?.let { inlineInstallRenderer.open(context, it) }
            }
            true
        }
        return view
    }

    /** Fires firstQuartile, midpoint and thirdQuartile once each, as playback passes them. */
    private fun trackQuartiles(view: VideoView) {
        // The order matters: the number of events left gives the next threshold (3 left means 1/4,
        // 2 means 1/2, 1 means 3/4).
        val events = ArrayDeque(listOf("firstQuartile", "midpoint", "thirdQuartile"))
        view.post(object : Runnable {
            override fun run() {
                val duration = view.duration
                // Checks are skipped while the duration is not yet positive, and polling goes on.
                if (duration > 0) {
                    // For a 20000 ms video the events fire at 5000, 10000 and 15000 ms. A late
                    // check or a seek fires several at once. Long math keeps position*4 from
                    // overflowing.
                    while (events.isNotEmpty() && view.currentPosition * 4L >= duration * (4L - events.size)) {
                        eventTracker.track(events.removeFirst())
                    }
                }
                // Polling stops only once all three have fired, and goes on while paused.
                if (events.isNotEmpty()) view.postDelayed(this, QUARTILE_CHECK_MS)
            }
        })
    }

    private companion object {
        /**
         * A quartile is reported up to this many ms after playback passes it.
         */
        const val QUARTILE_CHECK_MS = 250L
    }
}
