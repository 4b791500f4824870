/*
 * Checks that a MAX interstitial whose loaded ad names myTarget as its network still reaches the
 * app's own listener and gets a myTarget controller. The app's listener goes into
 * MibeFen.addInterstitial, the returned listener stands in for the MAX SDK's load callback, and
 * AdRegistry is then read for the controller built for the ad.
 */
package p.haeg.adapter

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.stub.ConfigServer
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A MAX interstitial served by myTarget, added through MibeFen.addInterstitial with the sample
 * config's "mytarget" section: the app hears its own onAdLoaded, and the myTarget interstitial
 * controller is built for the ad.
 */
@RunWith(RobolectricTestRunner::class)
class MaxMyTargetInterstitialTest {

    @Test
    fun theAppHearsTheLoadAndTheMyTargetControllerIsBuilt() {
        // The stub server must run and be set as the API URL before startSdk, so the SDK's start
        // talks to it; use closes it when the test ends.
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            startSdk()
            val html = "<html><body><a href=\"https://example.com/landing\">Play</a></body></html>"
            val interstitial = MaxInterstitialAd("max-mytarget-unit", RuntimeEnvironment.getApplication(), html)
            var appLoaded: MaxAd? = null
            val appListener = object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    appLoaded = ad
                }

                override fun onAdDisplayed(ad: MaxAd) {}
                override fun onAdHidden(ad: MaxAd) {}
                override fun onAdClicked(ad: MaxAd) {}
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
            }
            val listener = MibeFen.addInterstitial(AdSdk.MAX, interstitial, appListener, null) as MaxAdListener
            // Only networkName differs from the AppLovin tests, where the default "AppLovin"
            // yields an AppLovin controller.
            val ad = LoadedMaxAd("max-mytarget-unit", networkName = "myTarget")
            listener.onAdLoaded(ad)
            // The app's onAdLoaded can arrive later on the main looper; if it never comes within
            // 10 seconds, appLoaded stays null and the next assertion fails.
            waitUntil(10_000) { appLoaded != null }

            assertEquals(ad, appLoaded)
            assertTrue(AdRegistry.findMediation(interstitial)!!.adListener() is MyTargetInterstitialAdapter3)
        }
    }
}
