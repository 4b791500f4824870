package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion

import android.content.Context
import android.view.View
import com.moloco.sdk.internal.services.events.EventService
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.VastUrl
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.InlineInstallRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.CompanionParameters
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastEventTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.clickableHtmlView

/**
 * Shows the companion banner of a VAST ad in a WebView, firing its creativeView trackers when shown
 * and its click trackers when clicked; a click opens the companion's click-through.
 *
 * The close delay [timeoutSecs] belongs to the renderer's Compose UI, which is not rebuilt;
 * [eventService] and [initialIsMuted] are taken as the callers pass them.
 */
class CompanionRenderer(
    private val companionParameters: CompanionParameters,
    timeoutSecs: Int,
    private val context: Context,
    eventService: EventService,
    private val vastUrl: VastUrl,
    initialIsMuted: Boolean,
    private val inlineInstallRenderer: InlineInstallRenderer,
) {
    /**
     * Built once per renderer, from the companion's own trackers.
     */
    private val eventTracker = VastEventTracker(companionParameters.trackers)

    fun createView(): View {
        // Relative URLs in the companion HTML resolve against the VAST URL.
        val view = clickableHtmlView(context, companionParameters.html, vastUrl.url) {
            // Click trackers fire on every tap, before the click-through opens.
            eventTracker.track("click")
            companionParameters.clickThroughUrl?.let { inlineInstallRenderer.open(context, it) }
        }
        // Fires when the view is built, not when it is first drawn, and again on each createView.
        eventTracker.track("creativeView")
        return view
    }
}
