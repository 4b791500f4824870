/*
 * Wraps the three VAST renderer kinds in one sealed type so CompositeAdRenderer can show them in
 * order; it hooks only VideoDelegate's renderer, whose completion moves to the next part.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad

import android.view.View
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.DecRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.VideoRenderer

/** One part of a VAST ad (video, companion, end card), as CompositeAdRenderer shows it. */
sealed interface VastAdPart {
    /**
     * Each delegate's renderer builds a fresh view on every call, and CompositeAdRenderer adds it
     * to fill its container.
     */
    fun createView(): View
}

class VideoDelegate(val renderer: VideoRenderer) : VastAdPart {
    override fun createView(): View = renderer.createView()
}

class CompanionDelegate(val renderer: CompanionRenderer) : VastAdPart {
    override fun createView(): View = renderer.createView()
}

class DecDelegate(val renderer: DecRenderer) : VastAdPart {
    override fun createView(): View = renderer.createView()
}
