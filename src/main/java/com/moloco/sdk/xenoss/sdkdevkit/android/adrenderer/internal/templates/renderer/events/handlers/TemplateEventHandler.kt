package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers

import android.graphics.Bitmap

/** Hears what happens to a template as a RenderSession renders it. */
interface TemplateEventHandler {

    /** The template has been rendered into [bitmap]. */
    fun onRendered(bitmap: Bitmap)
}
