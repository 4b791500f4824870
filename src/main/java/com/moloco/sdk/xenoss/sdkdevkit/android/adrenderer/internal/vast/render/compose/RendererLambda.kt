package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.VideoRenderer

/** A function of a video renderer, picked by [kind]: kind 3 gives where its video is, in ms. */
class RendererLambda(private val renderer: VideoRenderer, private val kind: Int) : () -> Long {

    /**
     * Only kind 3 is served. Any other kind throws when invoked, not when the lambda is built.
     */
    override fun invoke(): Long = when (kind) {
        3 -> renderer.currentPositionMs
        else -> throw IllegalArgumentException("No renderer function of kind $kind")
    }
}
