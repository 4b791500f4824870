/*
 * Runs the whole user-report path for an AdMob interstitial added through MibeFen.addInterstitial.
 * The configuration server serves stubs/config and becomes the app's API URL. The SDK is
 * initialized against it, and the test idles until initialization finishes. It then loads and
 * shows the ad through the callback that addInterstitial returns, and reports the ad by its unit
 * id. Three local variables link the steps: initialized, ad and results. The callbacks fill them
 * only while the main looper is idled, so each wait has to keep idling.
 */
package com.mibefen.sdk.engine.features.rbu

import android.app.Activity
import android.os.Looper
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.configuration.AHSdkDebug
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.InitializationFailureReason
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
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
 * The user reports the AdMob interstitial that the app added through MibeFen.addInterstitial and
 * now shows (report by user is on and always sampled in the configuration server's stand-in): the
 * app's report listener hears the report succeeded and the report, with its reason, reaches the
 * server.
 */
@RunWith(RobolectricTestRunner::class)
class AdMobInterstitialReportByUserTest {

    /**
     * Robolectric's main looper is paused, so tasks posted to the main thread run only when this
     * drains them. That includes the SDK's and the ad library's callbacks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Checks done first and then idles the looper between checks. The 20 ms sleep gives background
     * threads, such as network calls, time to progress. At the deadline it returns without
     * failing, so a timeout shows up as a failed assertion afterwards.
     */
    private fun idleUntil(timeoutMs: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theShownAdReportedByTheUserReachesTheServer() {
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

                    override fun onFailure(reason: InitializationFailureReason) {
                        initialized = true
                    }
                },
            )
            // onFailure also sets initialized, so a failed initialization ends this wait at once
            // instead of after 60 s. The test then fails later, when no report arrives.
            idleUntil(60_000) { initialized }

            // The app adds its holder with a listener that also hears reports, loads and shows the ad.
            val results = mutableListOf<AdReportResultInfo?>()
            var ad: InterstitialAd? = null
            // The returned callback, not the anonymous one, is what InterstitialAd.load receives.
            // The ad variable is set only if that returned callback passes onAdLoaded on to the
            // anonymous one.
            val loadCallback = MibeFen.addInterstitial(
                AdSdk.ADMOB, AHAdMobInterstitialAd(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        ad = interstitialAd
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
                },
                object : MibeFenAdReportListener {
                    override fun onAdBlocked(info: AdIncidentInfo?) {}

                    override fun onAdReported(reportInfo: AdReportResultInfo?) {
                        results += reportInfo
                    }
                },
            ) as InterstitialAdLoadCallback
            // The creative travels inside the request as its ad string, an HTML page with one
            // link.
            InterstitialAd.load(
                app, "ca-app-pub-0/interstitial",
                AdRequest.Builder().setAdString("<html><body><a href=\"https://example.org/landing\">Play</a></body></html>").build(),
                loadCallback,
            )
            idleUntil(10_000) { ad != null }
            // Robolectric starts no activity by itself. show() only records an intent on the host,
            // and the next line builds AdActivity from that intent so the ad is actually on
            // screen.
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            ad!!.show(host)
            Robolectric.buildActivity(AdActivity::class.java, shadowOf(host).nextStartedActivity).setup()

            // The report names the same unit id that was loaded, with reason OFFENSIVE and null as
            // the last argument.
            ReportByUserFlow.reportByUnitId("ca-app-pub-0/interstitial", AdFormat.INTERSTITIAL, ReportByUserReason.OFFENSIVE, null)

            // Re-reads the posted requests on each call. It picks the first POST to /api/report
            // whose JSON body has rbu set to true, so other posts to that path are skipped.
            val report = { server.posted().firstOrNull { it.path == "/api/report" && JSONObject(it.body).optBoolean("rbu") } }
            idleUntil(30_000) { report() != null && results.isNotEmpty() }
            assertNotNull(report())
            assertEquals("OFFENSIVE", JSONObject(report()!!.body).getString("rbuc"))
            // Exactly one result: one report must reach the listener once.
            assertEquals(1, results.size)
            assertTrue(results[0]!!.success)
        }
    }
}
