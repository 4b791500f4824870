package com.moloco.sdk.internal.unity_bridge.internal

import com.moloco.sdk.internal.unity_bridge.MolocoUnityLoadCallback

/**
 * Tells [callback] about the load of [adUnitId], on the thread whose handler runs it. [kind] is
 * the event: 1 is a successful load (failures go through a task that carries the error).
 */
class LoadCallbackTask(
    private val callback: MolocoUnityLoadCallback,
    private val adUnitId: String,
    private val kind: Int,
) : Runnable {
    override fun run() {
        // Any kind other than 1 does nothing, so that kind drops the event without a callback.
        when (kind) {
            1 -> callback.onAdLoadSuccess(adUnitId)
        }
    }
}
