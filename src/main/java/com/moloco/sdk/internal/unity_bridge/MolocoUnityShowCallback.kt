package com.moloco.sdk.internal.unity_bridge

/** What the game engine hears about an ad that it asked the Unity bridge to show. */
interface MolocoUnityShowCallback {
    /**
     * Show callbacks carry the ad unit id, except onAdShowFailed.
     */
    fun onAdShowSuccess(adUnitId: String)

    /** [error] is the text form of the SDK's error. */
    fun onAdShowFailed(error: String)

    fun onAdClicked(adUnitId: String)

    fun onAdHidden(adUnitId: String)
}
