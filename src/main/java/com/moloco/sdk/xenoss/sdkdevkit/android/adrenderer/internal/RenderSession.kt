package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.RenderConfig
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.TemplateRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.TemplateEventHandler

/** One rendering of the template of [config] by [renderer]. */
class RenderSession(
    private val renderer: TemplateRenderer,
    private val config: RenderConfig,
) {

    /** Renders the template and gives the result to [handler]. */
    suspend fun process(handler: TemplateEventHandler) {
        // Suspends until the page has loaded and been drawn. If rendering throws or the coroutine
        // is cancelled, the handler hears nothing.
        handler.onRendered(TemplateRenderer.renderStep(renderer, config))
    }
}
