package com.moloco.sdk.internal.publisher

import android.view.View
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.FreezeFrameLoader
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.FreezeFrameOverlay
import kotlinx.coroutines.flow.FlowCollector

/**
 * Takes the values of an overlay's flow, picked by [kind]: kind 9 takes FreezeFrameOverlay.visible
 * (FreezeFrameLoader.observe) and extracts the still frame when the overlay is asked to show, or
 * hides the overlay when it is not.
 */
class OverlayFlowCollector(private val overlay: FreezeFrameOverlay, private val kind: Int) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        when (kind) {
            9 -> if (value) {
                // Keeps repeated true values from starting a second load while one is running.
                if (overlay.loading) return
                // Set before load() so that a true emitted during the load is ignored.
                overlay.loading = true
                FreezeFrameLoader(overlay).load()
            } else {
                overlay.visibility = View.GONE
            }
            else -> throw IllegalArgumentException("No overlay collector of kind $kind")
        }
    }
}
