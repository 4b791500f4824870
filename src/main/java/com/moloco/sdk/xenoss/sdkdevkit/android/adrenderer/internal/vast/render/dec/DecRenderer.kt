package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec

import android.content.Context
import android.view.View
import com.moloco.sdk.internal.services.events.EventService
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.VastUrl
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.InlineInstallRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.DecParameters
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.clickableHtmlView

/**
 * Shows the DEC (display end card) of a VAST ad, its [adMarkup], in a WebView; a click opens
 * [iobInfo], the click-through of the ad's video.
 *
 * The close delay [timeoutSecs] belongs to the renderer's Compose UI, which is not rebuilt;
 * [eventService] is taken as the callers pass it.
 */
class DecRenderer(
    decParameters: DecParameters,
    private val iobInfo: String?,
    timeoutSecs: Int,
    private val context: Context,
    eventService: EventService,
    private val vastUrl: VastUrl,
    private val inlineInstallRenderer: InlineInstallRenderer,
) {
    /**
     * Read once, when the renderer is built.
     */
    val adMarkup: String = decParameters.adMarkup

    /**
     * Each call builds a new view, and the renderer keeps none of them.
     */
    fun createView(): View =
        clickableHtmlView(context, adMarkup, vastUrl.url) {
            // With a null iobInfo a click on the end card opens nothing. Otherwise each click
            // opens the click-through again.
            iobInfo?.let { inlineInstallRenderer.open(context, it) }
        }
}
