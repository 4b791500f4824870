/*
 * Drives an AdMob interstitial through MibeFen's interstitial wrapper and checks what follows from
 * two reported clicks. The engine starts against the local configuration server with a listener
 * that marks both success and failure as done, so the 60 s wait ends either way. addInterstitial
 * returns the load callback that the app passes to InterstitialAd.load. The app's own callback
 * keeps the loaded ad, and the AHListener records each block incident. After the show, the
 * AdActivity is built from the host's started intent, clicks are sent through the ad's full-screen
 * callback, and the server's posts are polled for a report with event type 903.
 */
package com.mibefen.sdk.engine.features.clickthreshold

import android.app.Activity
import android.os.Looper
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.configuration.AHSdkDebug
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.InitializationFailureReason
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd
import com.mibefen.stub.ConfigServer
import java.nio.file.Paths
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An AdMob interstitial added through MibeFen.addInterstitial and shown by the app is clicked as
 * often as the click threshold that the configuration server's stand-in sets for interstitials
 * ("ff" "ct": 2 clicks, no least display time): its AdActivity is closed and the threshold is
 * reported to the server with the clicks counted.
 */
@RunWith(RobolectricTestRunner::class)
class AdMobInterstitialClickThresholdTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Checks done, idles the main looper and sleeps 20 ms, until the caller's timeout passes. It
     * gives up at the deadline without error.
     */
    private fun idleUntil(timeoutMs: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun anInterstitialClickedUpToTheThresholdIsClosedAndReported() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            val app = RuntimeEnvironment.getApplication()
            server.setAsApiUrl(app)
            var initialized = false
            MibeFen.initialize(
                app,
                AHSdkConfiguration.Builder("example-api-key").withDebugConfig(AHSdkDebug(false)).build(),
                object : OnMibeFenInitializationCompleteListener {
                    override fun onSuccess() {
                        initialized = true
                    }

                    // Failure also ends the wait, so a failed start shows up in the later
                    // assertions instead of as a hang.
                    override fun onFailure(reason: InitializationFailureReason) {
                        initialized = true
                    }
                },
            )
            idleUntil(60_000) { initialized }

            // The app adds its holder, loads with the callback it gets back and shows the ad.
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            var ad: InterstitialAd? = null
            val blocked = mutableListOf<AdIncidentInfo?>()
            // The returned object, not the app's callback, goes to InterstitialAd.load, so the
            // loaded ad passes through the wrapper before the app sees it.
            val loadCallback = MibeFen.addInterstitial(
                AdSdk.ADMOB, AHAdMobInterstitialAd(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        ad = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
                },
                object : AHListener {
                    override fun onAdBlocked(info: AdIncidentInfo?) {
                        blocked += info
                    }
                },
            ) as InterstitialAdLoadCallback
            InterstitialAd.load(
                app, "ca-app-pub-0/interstitial",
                AdRequest.Builder().setAdString("<html><body><a href=\"https://example.org/landing\">Play</a></body></html>").build(),
                loadCallback,
            )
            idleUntil(10_000) { ad != null }
            ad!!.show(host)
            // The show starts AdActivity from the host. Building it from that intent gives an
            // activity whose isFinishing can be checked later.
            val adActivity = Robolectric.buildActivity(AdActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

            // The ad's SDK tells each click of the user.
            repeat(2) { ad!!.fullScreenContentCallback!!.onAdClicked() }

            // The lambda reads the posts again on each call and picks the first report with
            // eventType 903. The same lambda therefore serves both as the wait condition and for
            // the checks.
            val report = {
                server.posted().firstOrNull { it.path == "/api/report" && JSONObject(it.body).optInt("eventType") == 903 }
            }
            idleUntil(30_000) { report() != null }
            assertNotNull(report())
            val eventValue = JSONObject(report()!!.body).getJSONObject("eventValue")
            // Both click counts equal the two clicks sent, which match the interstitial threshold
            // of 2.
            assertEquals(2, eventValue.getInt("clicks"))
            assertEquals(2, eventValue.getInt("actualNumberOfClicks"))
            // Reaching the threshold closes the ad's activity, which shows as isFinishing.
            assertTrue(adActivity.isFinishing)
            // single() requires exactly one incident at the AHListener, carrying exactly one
            // reason. A second block or a second reason fails here.
            assertEquals(AdBlockReason.APP_EXPERIENCE_CLICKS_THRESHOLD, blocked.single()!!.blockReasons.single())
        }
    }
}
