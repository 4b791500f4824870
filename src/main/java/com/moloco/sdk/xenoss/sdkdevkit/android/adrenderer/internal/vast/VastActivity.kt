package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast

import android.app.Activity
import android.os.Bundle
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.CompositeAdRenderer
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * The full-screen activity of a VAST ad: it shows the renderer that the show put in [j] (the video,
 * then its companion or end card), tells [d_3] when it shows and when it closes, and calls [h] when
 * it closes.
 */
class VastActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a renderer the activity finishes at once; onDestroy then still emits false and
        // calls h.
        val renderer = j
        if (renderer == null) {
            finish()
            return
        }
        setContentView(renderer.createView(this))
        // tryEmit never suspends. With no collector the value is dropped, and one value is
        // buffered for a slow collector.
        d_3.tryEmit(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing tells a real close from a destroy for a configuration change, during which
        // the ad keeps showing.
        if (isFinishing) {
            d_3.tryEmit(false)
            h?.invoke()
        }
    }

    companion object {
        /** The renderer of the ad to show, set before the activity starts. */
        @JvmField
        var j: CompositeAdRenderer? = null

        /** Called when the ad closes. */
        @JvmField
        var h: Function0<*>? = null

        /** The show's event recorder, kept while the ad shows. */
        @JvmField
        var k: Any? = null

        /** True when the activity shows an ad, false when it has closed. */
        @JvmField
        val d_3 = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    }
}
