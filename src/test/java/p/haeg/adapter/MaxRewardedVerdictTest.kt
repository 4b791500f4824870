package p.haeg.adapter

import android.view.ViewGroup
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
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
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A MAX rewarded ad served by the AppLovin network, added through MibeFen.addRewardedAd: when it
 * loads, the AppLovin network's controller takes it, and when MAX shows it in its full-screen
 * activity the controller finds the WebView with the creative there; a page on the block list
 * ("domains": bad-example.com blocks) blocks the ad, the app's AHListener hears it and the verdict is BLOCKED.
 */
@RunWith(RobolectricTestRunner::class)
class MaxRewardedVerdictTest {


    @Test
    fun aPageOnTheBlockListBlocksTheRewardedAdAndTellsTheApp() {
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
            // The html is the creative that the full-screen activity shows.
            val rewarded = MaxRewardedAd("max-rewarded-unit", RuntimeEnvironment.getApplication(), html)
            var appLoaded: MaxAd? = null
            val appListener = object : MaxRewardedAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    appLoaded = ad
                }

                // Rewarded listeners must implement this; the test never rewards.
                override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {}
                override fun onAdDisplayed(ad: MaxAd) {}
                override fun onAdHidden(ad: MaxAd) {}
                override fun onAdClicked(ad: MaxAd) {}
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
            }
            // The app sets the listener it gets back on its ad; the MAX SDK calls it on load and show.
            val listener = MibeFen.addRewardedAd(AdSdk.MAX, rewarded, appListener, ahListener) as MaxRewardedAdListener
            val ad = LoadedMaxAd("max-rewarded-unit")
            // Plays the MAX SDK's load on the returned listener, which must forward it to
            // appListener.
            listener.onAdLoaded(ad)
            waitUntil(10_000) { appLoaded != null }
            assertEquals(ad, appLoaded)
            // The controller is built on load, so it is looked up only after the app heard it.
            val controller = AdRegistry.findMediation(rewarded)!!.adListener() as ApplovinRewardedWrapper

            // MAX shows the ad in its full-screen activity, then tells the listener.
            rewarded.showAd()
            // showAd starts the full-screen activity. Robolectric builds it from the started
            // intent and takes it through setup, so its content view exists before onAdDisplayed.
            val activity = Robolectric.buildActivity(
                AppLovinFullscreenActivity::class.java,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity,
            ).setup().get()
            // The controller looks for the WebView when told the ad is shown, so this must follow
            // the activity's setup.
            listener.onAdDisplayed(ad)
            waitUntil(10_000) { controller.reporter.getWebView() != null }
            val webView = controller.reporter.getWebView()!!
            // The WebView found is the first child of the activity's content view, the one showing
            // the creative.
            assertSame(activity.window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0), webView)

            // What the page's script reports: a page on the block list.
            controller.reporter.reportUrls(WeakReference(webView), true, setOf("https://ads.bad-example.com/landing"))
            waitUntil(5_000) { blocked.isNotEmpty() }

            // Rewarded ads have their own result lookup, getRewardedResult, not the interstitial
            // one.
            assertEquals(AdStateResult.BLOCKED, MibeFen.getRewardedResult(rewarded)!!.adStateResult)
            // Exactly one: the single report must tell the listener only once.
            assertEquals(1, blocked.size)
            assertArrayEquals(arrayOf(AdBlockReason.BLOCKLIST_TYPE_SECURITY), blocked[0]!!.blockReasons)
        }
    }
}
