package com.moloco.sdk.internal.unity_bridge.internal

import com.moloco.sdk.internal.unity_bridge.MolocoUnityShowCallback
import com.moloco.sdk.publisher.MolocoAd

/**
 * Tells [callback] about [molocoAd] being shown, on the thread whose handler runs it. [kind] is
 * the event: 0 hidden, 1 clicked, 2 shown (failures go through a task that carries the error).
 */
class ShowCallbackTask(
    private val callback: MolocoUnityShowCallback,
    private val molocoAd: MolocoAd,
    private val kind: Int,
) : Runnable {
    override fun run() {
        // Kinds outside 0 to 2 run no callback; each kind maps to exactly one listener method.
        when (kind) {
            0 -> callback.onAdHidden(molocoAd.adUnitId)
            1 -> callback.onAdClicked(molocoAd.adUnitId)
            2 -> callback.onAdShowSuccess(molocoAd.adUnitId)
        }
    }
}
