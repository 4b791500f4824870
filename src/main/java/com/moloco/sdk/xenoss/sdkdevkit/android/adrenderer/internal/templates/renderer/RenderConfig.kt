package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer

/** A template to render: its [html], laid out at [widthPx] x [heightPx], drawn at [scale]. */
class RenderConfig(
    val html: String,
    val widthPx: Int,
    val heightPx: Int,
    val scale: Float = 1f,
)
