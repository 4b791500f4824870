package com.moloco.sdk.internal.unity_bridge.internal

import com.moloco.sdk.publisher.InterstitialAd
import java.util.concurrent.ConcurrentHashMap

/**
 * The Unity bridge's interstitial ads: [interstitialAds] holds each loaded ad under its ad unit id
 * (put by InterstitialLoadListener on the SDK's thread, read when the game asks to show it).
 */
class MolocoInterstitialBridge {
    /**
     * A plain field for Java callers; the concurrent map serves the load and show threads without
     * locking.
     */
    @JvmField
    val interstitialAds: MutableMap<String, InterstitialAd> = ConcurrentHashMap()
}
