package p.haeg.adapter

import android.app.Activity
import android.os.Looper
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd
import com.mibefen.stub.ConfigServer
import java.nio.file.Paths
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The high-CPM exception to the full-screen time limit: an AdMob interstitial added through MibeFen whose paid event
 * (6.0, exact) reaches the high-CPM limit the configuration server's stand-in serves ("hc": 5.0 for AdMob
 * interstitials) stays open past its 1 s limit, the app hears no block, and the high-CPM event goes to the server
 * with the timeout, the limit and the revenue.
 */
@RunWith(RobolectricTestRunner::class)
class AdMobInterstitialHighCpmTest {

    @Test
    fun aHighCpmInterstitialOpenPastItsTimeLimitStaysOpenAndIsReported() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            startSdk()
            // The interstitial time limit, on, with 1 second for AdMob ads.
            MibeFenInternal.stateTracker.interstitialTimeLimitConfig.appendConfig(1, arrayOf(AdSdk.ADMOB))
            // The interstitial format is turned back off at the end of the test.
            MibeFenInternal.setFormatEnabled(AdFormat.INTERSTITIAL, true)

            val blocked = mutableListOf<AdIncidentInfo?>()
            // This collects every block the SDK reports to the app. It must stay empty.
            val listener = object : AHListener {
                override fun onAdBlocked(info: AdIncidentInfo?) {
                    blocked += info
                }
            }
            val holder = AHAdMobInterstitialAd()
            var appLoaded: InterstitialAd? = null
            val appCallback = object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    appLoaded = interstitialAd
                }
            }
            // listener is the AHListener that would hear a block.
            val loadCallback = MibeFen.addInterstitial(AdSdk.ADMOB, holder, appCallback, listener) as InterstitialAdLoadCallback
            InterstitialAd.load(
                RuntimeEnvironment.getApplication(), "ca-app-pub-0/interstitial",
                AdRequest.Builder().setAdString("<html><body><a href=\"https://example.org/\">Play</a></body></html>").build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) = loadCallback.onAdLoaded(interstitialAd)
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
                },
            )
            waitUntil(10_000) { appLoaded != null }
            // The paid event is fired before the ad is shown, so the revenue is known when the
            // limit runs out. 6_000_000 micros is 6.0.
            val ad = appLoaded!!
            // The network pays 6.0 for the ad, exactly: above the high-CPM limit of 5.0.
            ad.onPaidEventListener.onPaidEvent(AdValue(3, "USD", 6_000_000))

            // The app shows the ad from its screen; AdActivity opens with it.
            val appActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
            ad.show(appActivity)
            val adActivity = Robolectric.buildActivity(AdActivity::class.java, shadowOf(appActivity).nextStartedActivity)
                .setup().get()
            idle()
            // The ad is still open before the limit passes.
            assertFalse(adActivity.isFinishing)

            // The limit passes on the main looper's clock; the high-CPM event goes to the report server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // The report is found by its "hc" flag among all posts, whatever their path.
            val highCpmReport = { server.posted().map { JSONObject(it.body) }.firstOrNull { it.optBoolean("hc") } }
            waitUntil(10_000) { highCpmReport() != null }
            val value = highCpmReport()!!.getJSONObject("eventValue")
            // The event type is the time limit's code, so the report belongs to the limit that was
            // passed.
            assertEquals(FeatureFlag.INTERSTITIAL_TIME_LIMIT.code, highCpmReport()!!.getInt("eventType"))
            // timeout is in seconds: 1, as passed to appendConfig.
            assertEquals(1L, value.getLong("timeout"))
            // The threshold and revenue are compared exactly (delta 0.0).
            assertEquals(5.0, value.getDouble("highCpmThreshold"), 0.0)
            assertEquals(6.0, value.getDouble("revenue"), 0.0)
            // The ad is not closed and the app hears no block.
            idle()
            // The limit passing did not finish AdActivity.
            assertFalse(adActivity.isFinishing)
            assertTrue(blocked.isEmpty())
            MibeFenInternal.setFormatEnabled(AdFormat.INTERSTITIAL, false)
        }
    }
}
