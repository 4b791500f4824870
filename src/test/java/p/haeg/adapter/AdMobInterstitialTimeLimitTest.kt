package p.haeg.adapter

import android.app.Activity
import android.os.Looper
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.mibefen.sdk.configuration.TimeLimitConfig
import com.mibefen.sdk.engine.AdBlockReason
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
import org.junit.Assert.assertArrayEquals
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
 * The full-screen time limit: an AdMob interstitial added through MibeFen.addInterstitial, loaded and
 * shown in AdActivity, is force-closed once it has stayed open past the interstitial limit that the
 * app gives for AdMob at initialize (here 1 s), as its revenue (a paid event of 0.01, exact) is below
 * the high-CPM limit that the configuration server's stand-in serves ("hc": 5.0 for AdMob
 * interstitials): AdActivity finishes and
 * the app's listener hears the ad blocked for the app experience, and the time-limit event is reported to the
 * server.
 */
@RunWith(RobolectricTestRunner::class)
class AdMobInterstitialTimeLimitTest {

    @Test
    fun anInterstitialOpenPastItsTimeLimitIsClosedAndTheAppTold() {
        // The server closes when this block ends, so every wait on its posts has to stay inside
        // the block.
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            // The app gives the interstitial time limit at initialize: 1 second for AdMob ads.
            startSdk(TimeLimitConfig(AdFormat.INTERSTITIAL).appendConfig(1, arrayOf(AdSdk.ADMOB)))

            // Incidents are collected here and checked below, so a second block for the same ad
            // shows up as a size of 2.
            val blocked = mutableListOf<AdIncidentInfo?>()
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
            // The cast holds for an AdMob interstitial. Only a load routed through this callback
            // gives the handler the ad; it then passes the ad on to appCallback.
            val loadCallback = MibeFen.addInterstitial(AdSdk.ADMOB, holder, appCallback, listener) as InterstitialAdLoadCallback
            InterstitialAd.load(
                RuntimeEnvironment.getApplication(), "ca-app-pub-0/interstitial",
                AdRequest.Builder().setAdString("<html><body><a href=\"https://example.org/\">Play</a></body></html>").build(),
                object : InterstitialAdLoadCallback() {
                    // Only onAdLoaded is forwarded to the SDK's callback; a load failure stays
                    // with the test.
                    override fun onAdLoaded(interstitialAd: InterstitialAd) = loadCallback.onAdLoaded(interstitialAd)
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
                },
            )
            // appLoaded is set only by appCallback, so a non-null value means the handler has
            // passed the ad on.
            waitUntil(10_000) { appLoaded != null }
            val ad = appLoaded!!
            // The network pays 0.01 for the ad, exactly: not a high-CPM ad.
            ad.onPaidEventListener.onPaidEvent(AdValue(3, "USD", 10_000))

            // The app shows the ad from its screen; AdActivity opens with it.
            val appActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
            ad.show(appActivity)
            // Robolectric does not launch started activities, so AdActivity is built from the
            // intent that show() started.
            val adActivity = Robolectric.buildActivity(AdActivity::class.java, shadowOf(appActivity).nextStartedActivity)
                .setup().get()
            // This runs the work posted to the main looper, so the check below sees the ad still
            // open before the 1 s limit.
            idle()
            assertFalse(adActivity.isFinishing)

            // The limit passes on the main looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // Idling 2 s passes the 1 s limit. The close and the listener call are polled for, as
            // they may land after the idle returns.
            waitUntil(10_000) { adActivity.isFinishing && blocked.isNotEmpty() }
            assertTrue(adActivity.isFinishing)
            // Exactly one incident is expected for the one ad that was shown.
            assertEquals(1, blocked.size)
            assertArrayEquals(arrayOf(AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD), blocked[0]!!.blockReasons)
            // The time-limit event goes to the report server with the limit that closed the ad.
            val timeLimitReport = {
                server.posted().map { JSONObject(it.body) }.firstOrNull { it.optInt("eventType") == FeatureFlag.INTERSTITIAL_TIME_LIMIT.code }
            }
            waitUntil(10_000) { timeLimitReport() != null }
            // eventValue carries the limit that closed the ad: 1, the value given at initialize.
            assertEquals(1L, timeLimitReport()!!.getLong("eventValue"))
            // This turns the interstitial format back off so that later tests in the same process
            // do not start with it enabled.
            MibeFenInternal.setFormatEnabled(AdFormat.INTERSTITIAL, false)
        }
    }
}
