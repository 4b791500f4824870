/*
 * Two tests, each driving the SDK through its public MibeFen entry points and waiting on the
 * results by polling: every wait loop runs the main looper's queued tasks with idle() and sleeps
 * 20 ms until a condition holds or a deadline passes, so callbacks the SDK posts to the main
 * thread reach the test. The first test lets the SDK's start fail and follows one AdMob
 * interstitial. The second test registers two direct-mediation adapters, feeds each banner's page
 * answers to its reporter by hand and checks the verdicts and block reports. Each adapter is
 * removed from MibeFenInternal.networkProtocols afterwards so it does not carry over to other
 * tests.
 */
package p.haeg.adapter

import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.life360.ads.api.exceptions.AdException
import com.life360.ads.api.rendering.BannerView
import com.life360.ads.api.rendering.listeners.Life360BannerViewListener
import com.life360.ads.rendering.bidding.interfaces.BannerEventHandler
import com.mibefen.adapter.life360.MibeFenLife360Adapter
import com.mibefen.adapter.vx.MibeFenVXAdapter
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.configuration.AHSdkDebug
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.InitializationFailureReason
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.diagnostic.AHAdAnalyzedResult
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AHAnalyze
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdAnalyzedInfo
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd
import com.mibefen.stub.ConfigServer
import java.lang.ref.WeakReference
import java.nio.file.Paths
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.prebid.mobile.AdSize
import org.prebid.mobile.configuration.AdUnitConfiguration
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The verdict that the app hears for an ad of a mediation that hands its ads to the SDK directly
 * (here an AdMob interstitial added through MibeFen.addInterstitial) when the SDK cannot check it:
 * after a start-up that failed (the configuration server down), the ad goes to the app unchecked,
 * and the app's AHAnalyze listener is told that it was not analysed because the SDK is not
 * initialised (MibeFenInternal.getDirectMediationNotVerifyReason). And the verdicts on the banners
 * of a mediation that integrates the SDK directly (its adapter's stand-in registers its protocol),
 * served under MAX: a blocked one is dropped from the mediation's cache, a clean one is not; and a
 * Life360 banner that the Life360 mediation's adapter served is checked, its app's listener hearing the load.
 */
@RunWith(RobolectricTestRunner::class)
class DirectMediationVerdictTest {

    /**
     * Runs every task already queued on the shadowed main looper, on the test thread.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun anAdLoadedAfterAFailedStartReachesTheAppUncheckedAndItsListenerHearsWhy() {
        // The server is closed as soon as its URL is set, so initialize below finds it gone and
        // its start fails.
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
        }
        run {
            // Set only by onFailure, so the wait below ends on a failed start or after 60 seconds,
            // never on success.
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
            // Collects every analysis report that the SDK hands the app's AHAnalyze listener.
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
            // The SDK hands back its own callback; the ad reaches the app only if the SDK passes
            // it on through this one.
            val loadCallback = MibeFen.addInterstitial(AdSdk.ADMOB, holder, appCallback, listener) as InterstitialAdLoadCallback
            var loaded: InterstitialAd? = null
            InterstitialAd.load(
                RuntimeEnvironment.getApplication(), "ca-app-pub-0/interstitial",
                AdRequest.Builder().setAdString("<html><body>Play</body></html>").build(),
                object : InterstitialAdLoadCallback() {
                    // Keeps the ad as AdMob delivered it, so that it can be compared with the one
                    // the app received.
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        loaded = interstitialAd
                        loadCallback.onAdLoaded(interstitialAd)
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
                },
            )
            val deadline = System.currentTimeMillis() + 60_000
            // Also checks started, so the wait holds until the failed start and one analysis
            // report have both arrived.
            while ((!started || analyzed.isEmpty()) && System.currentTimeMillis() < deadline) {
                idle()
                Thread.sleep(20)
            }

            // The same instance shows the SDK forwarded the ad unchanged, even though it could not
            // check it.
            assertSame(loaded, appLoaded)
            // Exactly one report is expected for the one ad loaded.
            assertEquals(1, analyzed.size)
            assertEquals(AHAdAnalyzedResult.NOT_ANALYZED_SDK_NOT_INITIALIZED, analyzed[0]!!.analyzedResult)
            // The report names the holder the app added, not the AdMob ad object.
            assertSame(holder, analyzed[0]!!.view)
        }
    }

    @Test
    @Config(shadows = [MaxBannerVerdictTest.SilentPage::class])
    fun bannersOfADirectMediationAreCheckedAndABlockedOneIsDroppedFromItsCache() {
        val app = RuntimeEnvironment.getApplication()
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(app)
            startSdk()
            // Puts the Viber Exchange adapter's protocol in the SDK; the matching removal follows
            // the block checks.
            val vx = MibeFenVXAdapter.register()
            val loaded = mutableListOf<MaxAd>()
            val blocked = mutableListOf<AdIncidentInfo?>()
            val ahListener = object : AHListener {
                override fun onAdBlocked(info: AdIncidentInfo?) {
                    blocked += info
                }
            }
            // A MAX banner that the mediation's adapter served: MAX names that adapter for the loaded ad.
            fun loadBanner(creativeId: String, html: String): MaxAdView {
                val banner = MaxAdView(app)
                banner.addView(vx.serveBanner(app, creativeId, html))
                banner.setListener(object : MaxAdListener {
                    override fun onAdLoaded(ad: MaxAd) {
                        loaded += ad
                    }

                    override fun onAdDisplayed(ad: MaxAd) {}
                    override fun onAdHidden(ad: MaxAd) {}
                    override fun onAdClicked(ad: MaxAd) {}
                    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
                    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
                })
                // Comes before the load event below, so the SDK has the banner when the event
                // arrives.
                MibeFen.addBannerView(AdSdk.MAX, banner, ahListener)
                // Finds, by reflection, the MaxAdListener at index 1 in the banner and fires
                // onAdLoaded on it. The later check that loaded holds two ads shows the event
                // still reached the app's listener.
                ReflectionUtils.findObject(MaxAdListener::class.java, banner, 1)!!
                    .onAdLoaded(LoadedMaxAd("vx-banner-unit", networkName = vx.adNetworkAdapterName(AdFormat.BANNER)))
                return banner
            }
            val clean = loadBanner("vx-clean", "<html><body><a href=\"https://example.com/play\">Play</a></body></html>")
            val bad = loadBanner("vx-bad", "<html><body><a href=\"https://ads.bad-example.com/landing\">Play</a></body></html>")
            waitUntil(10_000) { loaded.size == 2 }
            // Gets the reporter of the controller the SDK attached to a given banner.
            val reporter = { banner: Any -> (AdRegistry.findMediation(banner)!!.adListener() as AdBaseController).reporter }
            // Both pages must be attached before their answers can be reported.
            waitUntil(10_000) { reporter(clean).getWebView() != null && reporter(bad).getWebView() != null }

            // What each page's script answers: it ran, and the link it found.
            for ((banner, link) in listOf(clean to "https://example.com/play", bad to "https://ads.bad-example.com/landing")) {
                // Reports the page's script as having run before its link is sent. example.com is
                // not on the list and comes out VERIFIED; ads.bad-example.com comes out BLOCKED.
                reporter(banner).onResponse()
                reporter(banner).reportUrls(WeakReference(reporter(banner).getWebView()), true, setOf(link))
            }
            waitUntil(5_000) { blocked.isNotEmpty() }
            // Removes the protocol entry added by register() so later tests do not see it.
            MibeFenInternal.networkProtocols.remove(AdSdk.VIBER_EXCHANGE)

            assertEquals(2, loaded.size)
            assertEquals(AdStateResult.BLOCKED, reporter(bad).getAdResult().adStateResult)
            assertEquals(AdStateResult.VERIFIED, reporter(clean).getAdResult().adStateResult)
            // Only the bad banner is reported to the app's listener; the clean one produces no
            // block.
            assertEquals(1, blocked.size)
            assertEquals(AdSdk.VIBER_EXCHANGE, blocked[0]!!.adNetwork)
            assertArrayEquals(arrayOf(AdBlockReason.BLOCKLIST_TYPE_SECURITY), blocked[0]!!.blockReasons)
            // Only the blocked banner is dropped from the mediation's cache; the clean one stays.
            assertEquals(listOf<Any>(bad), vx.cleanedAds)

            val life360 = MibeFenLife360Adapter.register()
            // A bid for one 320x50 size, needed to build the Life360 banner.
            val bid = BidResponse(AdUnitConfiguration("life360-config", setOf(AdSize(320, 50))))
            val life360Bad = life360.serveBanner(app, bid, object : BannerEventHandler {}, "life360-bad",
                "<html><body><a href=\"https://ads.bad-example.com/landing\">Play</a></body></html>")
            var life360Loaded = false
            life360Bad.setBannerListener(object : Life360BannerViewListener {
                override fun onAdLoaded(bannerView: BannerView?) {
                    life360Loaded = true
                }

                override fun onLife360AdLoaded(bannerView: BannerView?) {}
                override fun onAdDisplayed(bannerView: BannerView?) {}
                override fun onAdFailed(bannerView: BannerView?, exception: AdException?) {}
                override fun onAdClicked(bannerView: BannerView?) {}
                override fun onAdClosed(bannerView: BannerView?) {}
            })
            // Registered before loadAd, so the SDK sees the load and the app's listener can still
            // hear it.
            MibeFen.addBannerView(AdSdk.PREBID_LIFE360, life360Bad, ahListener)
            life360Bad.loadAd()
            waitUntil(10_000) { life360Loaded }
            // The page's WebView must be attached before its link can be reported.
            waitUntil(10_000) { reporter(life360Bad).getWebView() != null }
            reporter(life360Bad).reportUrls(WeakReference(reporter(life360Bad).getWebView()), true, setOf("https://ads.bad-example.com/landing"))
            // The Life360 block is the second one, after the Viber Exchange banner's.
            waitUntil(5_000) { blocked.size == 2 }
            // Removes the Life360 protocol entry as above.
            MibeFenInternal.networkProtocols.remove(AdSdk.PREBID_LIFE360)

            assertTrue(life360Loaded)
            assertEquals(2, blocked.size)
            assertEquals(AdStateResult.BLOCKED, reporter(life360Bad).getAdResult().adStateResult)
        }
    }
}
