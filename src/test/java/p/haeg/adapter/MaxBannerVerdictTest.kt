package p.haeg.adapter

import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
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
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * A MAX banner from the AppLovin network, added through MibeFen.addBannerView and loaded: the AppLovin
 * banner controller finds the creative's WebView in the view; a page on the block list blocks the
 * banner, the app's AHListener hears it, the block goes to the server, and the banner is blanked and hidden.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MaxBannerVerdictTest.SilentPage::class])
class MaxBannerVerdictTest {

    /** Robolectric's WebView runs no script; this page answers every script with nothing. */
    @Implements(WebView::class)
    class SilentPage : ShadowWebView() {
        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            // Posted rather than answered at once, so the callback comes later on the main looper,
            // as a real WebView's would. "null" is what a script without a result gives.
            Handler(Looper.getMainLooper()).post { callback?.onReceiveValue("null") }
        }
    }


    @Test
    fun aPageOnTheBlockListBlocksTheBannerAndTellsTheApp() {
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
            // The creative's WebView loads this html, which is checked below.
            val banner = MaxAdView(RuntimeEnvironment.getApplication(), html)
            var appLoaded: MaxAd? = null
            banner.setListener(object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    appLoaded = ad
                }

                override fun onAdDisplayed(ad: MaxAd) {}
                override fun onAdHidden(ad: MaxAd) {}
                override fun onAdClicked(ad: MaxAd) {}
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
            })
            // This must come before the load: it puts the handler's listener into the view, which
            // is read back below.
            MibeFen.addBannerView(AdSdk.MAX, banner, ahListener)

            // The MAX SDK calls the listener that the view now holds (the handler's) when the banner loads.
            val listener = ReflectionUtils.findObject(MaxAdListener::class.java, banner, 1)!!
            val ad = LoadedMaxAd("max-banner-unit", placement = "home")
            // Plays the MAX SDK's load on the handler's listener. The app hears it only if the
            // handler forwards it to the listener the app set.
            listener.onAdLoaded(ad)
            waitUntil(10_000) { appLoaded != null }
            assertEquals(ad, appLoaded)
            // The controller is looked up only after the app heard the load, since the load is
            // what builds it.
            val controller = AdRegistry.findMediation(banner)!!.adListener() as BlockableAdController
            waitUntil(10_000) { controller.adReporter.getWebView() != null }
            val webView = controller.adReporter.getWebView()!!
            // Proves the WebView found is the one holding this banner's creative.
            assertEquals(html, shadowOf(webView).lastLoadDataWithBaseURL.data)

            // What the page's script reports: a page on the block list.
            controller.adReporter.reportUrls(WeakReference(webView), true, setOf("https://ads.bad-example.com/landing"))
            // The block reaches the listener later, so it is awaited before the checks.
            waitUntil(5_000) { blocked.isNotEmpty() }

            assertEquals(AdStateResult.BLOCKED, AdRegistry.findMediation(banner)!!.adListener()!!.adResult.adStateResult)
            assertEquals(1, blocked.size)
            assertArrayEquals(arrayOf(AdBlockReason.BLOCKLIST_TYPE_SECURITY), blocked[0]!!.blockReasons)
            // Among all posts, a /api/report whose body carries "blVer" is taken as the block
            // report.
            val blockReport = { server.posted().firstOrNull { it.path == "/api/report" && JSONObject(it.body).has("blVer") } }
            // The report and the hiding both follow the block, so both are awaited together.
            waitUntil(10_000) { blockReport() != null && banner.visibility == View.INVISIBLE }
            assertNotNull(blockReport())
            // lastLoadDataWithBaseURL holds only the latest load. An about:blank base shows the
            // creative was replaced.
            assertEquals("about:blank", shadowOf(webView).lastLoadDataWithBaseURL.baseUrl)
            assertEquals(View.INVISIBLE, banner.visibility)
        }
    }
}
