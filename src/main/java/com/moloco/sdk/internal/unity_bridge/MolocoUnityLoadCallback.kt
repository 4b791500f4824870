package com.moloco.sdk.internal.unity_bridge

/** What the game engine hears about an ad load it asked for through the Unity bridge. */
interface MolocoUnityLoadCallback {
    /**
     * Called with the ad unit id that the engine asked to load.
     */
    fun onAdLoadSuccess(adUnitId: String)

    /** [error] is the text form of the SDK's error. */
    fun onAdLoadFailed(adUnitId: String, error: String)
}
