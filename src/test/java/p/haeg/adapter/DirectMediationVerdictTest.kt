package p.haeg.adapter

import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.configuration.AHSdkDebug
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.InitializationFailureReason
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.diagnostic.AHAdAnalyzedResult
import com.mibefen.sdk.engine.listeners.AHAnalyze
import com.mibefen.sdk.engine.listeners.AdAnalyzedInfo
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd
import com.mibefen.stub.ConfigServer
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The verdict that the app hears for an ad of a mediation that hands its ads to the SDK directly
 * (here an AdMob interstitial added through MibeFen.addInterstitial) when the SDK cannot check it:
 * after a start-up that failed (the configuration server down), the ad goes to the app unchecked,
 * and the app's AHAnalyze listener is told that it was not analysed because the SDK is not
 * initialised (MibeFenInternal.getDirectMediationNotVerifyReason).
 */
@RunWith(RobolectricTestRunner::class)
class DirectMediationVerdictTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun anAdLoadedAfterAFailedStartReachesTheAppUncheckedAndItsListenerHearsWhy() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
        }
        run {
            var started = false
            MibeFen.initialize(
                RuntimeEnvironment.getApplication(),
                AHSdkConfiguration.Builder("example-api-key").withDebugConfig(AHSdkDebug(false)).build(),
                object : OnMibeFenInitializationCompleteListener {
                    override fun onSuccess() {}

                    override fun onFailure(reason: InitializationFailureReason) {
                        started = true
                    }
                },
            )
            val startDeadline = System.currentTimeMillis() + 60_000
            while (!started && System.currentTimeMillis() < startDeadline) {
                idle()
                Thread.sleep(20)
            }
            val analyzed = mutableListOf<AdAnalyzedInfo?>()
            val listener = object : AHAnalyze {
                override fun onAdAnalyzed(info: AdAnalyzedInfo?) {
                    analyzed += info
                }

                override fun onAdIncident(info: AdIncidentInfo?) {}

                override fun onAdBlocked(info: AdIncidentInfo?) {}
            }
            // The app adds its ad holder and loads with the callback it gets back.
            val holder = AHAdMobInterstitialAd()
            var appLoaded: InterstitialAd? = null
            val appCallback = object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    appLoaded = interstitialAd
                }
            }
            val loadCallback = MibeFen.addInterstitial(AdSdk.ADMOB, holder, appCallback, listener) as InterstitialAdLoadCallback
            var loaded: InterstitialAd? = null
            InterstitialAd.load(
                RuntimeEnvironment.getApplication(), "ca-app-pub-0/interstitial",
                AdRequest.Builder().setAdString("<html><body>Play</body></html>").build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        loaded = interstitialAd
                        loadCallback.onAdLoaded(interstitialAd)
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
                },
            )
            val deadline = System.currentTimeMillis() + 60_000
            while ((!started || analyzed.isEmpty()) && System.currentTimeMillis() < deadline) {
                idle()
                Thread.sleep(20)
            }

            assertSame(loaded, appLoaded)
            assertEquals(1, analyzed.size)
            assertEquals(AHAdAnalyzedResult.NOT_ANALYZED_SDK_NOT_INITIALIZED, analyzed[0]!!.analyzedResult)
            assertSame(holder, analyzed[0]!!.view)
        }
    }
}
