package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.moloco.sdk.internal.error.crash.data.network.CrashReportNetwork

/**
 * Shows a VAST ad's parts one after the other, in the order of [delegates] (video, then companion
 * or end card): a part follows when the video before it has ended.
 *
 * [networkLogger] is what the callers build from the ad's trackers; the parts fire their own
 * trackers.
 */
class CompositeAdRenderer(
    private val delegates: List<VastAdPart>,
    networkLogger: CrashReportNetwork,
) {

    /** The ad's view, showing the first part. */
    fun createView(context: Context): View {
        val container = FrameLayout(context)
        show(container, 0)
        return container
    }

    private fun show(container: FrameLayout, index: Int) {
        // Past the last part nothing changes, and the last view stays.
        val part = delegates.getOrNull(index) ?: return
        container.removeAllViews()
        container.addView(part.createView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Only a video moves the ad on; a companion or end card stays until the activity closes.
        if (part is VideoDelegate) part.renderer.onComplete = { show(container, index + 1) }
    }
}
