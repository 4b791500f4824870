package p.haeg.adapter

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.stub.ConfigServer
import java.lang.ref.WeakReference
import java.nio.file.Paths
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A MAX interstitial served by the AppLovin network, added through MibeFen.addInterstitial: when it
 * loads, the AppLovin network's controller takes it, and when MAX shows it the controller finds the
 * WebView with the creative; a page on the block list ("domains": bad-example.com blocks) blocks the
 * ad, the app's AHListener hears it and the interstitial's verdict is BLOCKED.
 */
@RunWith(RobolectricTestRunner::class)
class MaxInterstitialVerdictTest {


    @Test
    fun aPageOnTheBlockListBlocksTheAdAndTellsTheApp() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            startSdk()
            val blocked = mutableListOf<AdIncidentInfo?>()
            val ahListener = object : AHListener {
                override fun onAdBlocked(info: AdIncidentInfo?) {
                    blocked += info
                }
            }
            val html = "<html><body><a href=\"https://ads.bad-example.com/landing\">Play</a></body></html>"
            val interstitial = MaxInterstitialAd("max-interstitial-unit", RuntimeEnvironment.getApplication(), html)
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
            // The app sets the listener it gets back on its ad; the MAX SDK calls it on load and show.
            val listener = MibeFen.addInterstitial(AdSdk.MAX, interstitial, appListener, ahListener) as MaxAdListener
            // networkName stays at its default "AppLovin", which picks the AppLovin network's
            // controller.
            val ad = LoadedMaxAd("max-interstitial-unit")
            // Plays the MAX SDK's load on the returned listener, which must forward it to
            // appListener.
            listener.onAdLoaded(ad)
            waitUntil(10_000) { appLoaded != null }
            assertEquals(ad, appLoaded)
            // The controller is built on load, before the ad is shown.
            val controller = AdRegistry.findMediation(interstitial)!!.adListener() as AppLovinInterstitialAd

            // The WebView is looked for only once MAX shows the ad, so the wait comes after
            // onAdDisplayed.
            listener.onAdDisplayed(ad)
            waitUntil(10_000) { controller.reporter.getWebView() != null }
            val webView = controller.reporter.getWebView()!!
            // Proves the WebView found holds this interstitial's creative.
            assertEquals(html, shadowOf(webView).lastLoadDataWithBaseURL.data)

            // What the page's script reports: a page on the block list.
            controller.reporter.reportUrls(WeakReference(webView), true, setOf("https://ads.bad-example.com/landing"))
            // The block is delivered later, so it is awaited.
            waitUntil(5_000) { blocked.isNotEmpty() }

            assertEquals(AdStateResult.BLOCKED, MibeFen.getInterstitialResult(interstitial)!!.adStateResult)
            // Exactly one: the single report must tell the listener only once.
            assertEquals(1, blocked.size)
            assertArrayEquals(arrayOf(AdBlockReason.BLOCKLIST_TYPE_SECURITY), blocked[0]!!.blockReasons)
        }
    }
}
