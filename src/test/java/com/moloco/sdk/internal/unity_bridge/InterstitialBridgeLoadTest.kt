package com.moloco.sdk.internal.unity_bridge

import android.os.Handler
import android.os.Looper
import com.moloco.sdk.internal.unity_bridge.internal.InterstitialLoadListener
import com.moloco.sdk.internal.unity_bridge.internal.MolocoInterstitialBridge
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.createAdInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 32: interstitial loads reach the game through the Unity bridge's load callback, on the handler's thread. */
@RunWith(RobolectricTestRunner::class)
class InterstitialBridgeLoadTest {

    @Test
    fun loadsReachTheUnityCallback() {
        val bridge = MolocoInterstitialBridge()
        val heard = mutableListOf<String>()
        val callback = object : MolocoUnityLoadCallback {
            override fun onAdLoadSuccess(adUnitId: String) {
                // The ad is in the bridge by the time the game hears of it, so the game can show it from here.
                heard += "loaded $adUnitId, kept=${bridge.interstitialAds.containsKey(adUnitId)}"
            }

            override fun onAdLoadFailed(adUnitId: String, error: String) {
                heard += "failed $adUnitId: $error"
            }
        }
        val handler = Handler(Looper.getMainLooper())
        val ad = object : InterstitialAd {}

        // Both listeners post to the handler rather than calling back directly, so the order heard
        // is the order posted.
        InterstitialLoadListener(bridge, "unit-1", ad, handler, callback).onAdLoadSuccess(createAdInfo("unit-1"))
        // A failed load for another unit must leave that unit's ad out of the bridge.
        InterstitialLoadListener(bridge, "unit-2", object : InterstitialAd {}, handler, callback)
            .onAdLoadFailed(MolocoAdError("no fill"))
        // Nothing is told before the handler's looper runs the posted tasks.
        assertEquals(emptyList<String>(), heard)
        shadowOf(Looper.getMainLooper()).idle()

        // The error text is the MolocoAdError's string form as it stands.
        assertEquals(listOf("loaded unit-1, kept=true", "failed unit-2: MolocoAdError(description=no fill)"), heard)
        // The bridge keeps the very instance passed to the listener.
        assertSame(ad, bridge.interstitialAds["unit-1"])
        assertFalse(bridge.interstitialAds.containsKey("unit-2"))
    }
}
