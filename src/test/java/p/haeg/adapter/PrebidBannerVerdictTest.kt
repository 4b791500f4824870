package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.stub.ConfigServer
import java.lang.ref.WeakReference
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.prebid.mobile.AdSize
import org.prebid.mobile.api.rendering.BannerView
import org.prebid.mobile.configuration.AdUnitConfiguration
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse
import org.prebid.mobile.rendering.bidding.interfaces.BannerEventHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A Prebid banner added through MibeFen.addBannerView and loaded: the Prebid banner handler has the
 * network adapter built for it (its bid data reads the Prebid banner config as the player config
 * provider), the adapter finds the creative's WebView, and a page on the block list blocks the banner.
 */
@RunWith(RobolectricTestRunner::class)
class PrebidBannerVerdictTest {

    /** The banner's primary ad server (its ad unit), which rendered no banner of its own. */
    @Suppress("unused")
    class GamEventHandler : BannerEventHandler {
        private val gamAdUnitId = "/6499/prebid-banner"
        private val embeddedBanner: Any? = null
    }

    @Test
    fun aPrebidBannerIsCheckedByItsAdapterAndAPageOnTheBlockListBlocksIt() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            startSdk()
            val html = "<html><body><a href=\"https://ads.bad-example.com/landing\">Play</a></body></html>"
            // The bid's ad unit configuration is the Prebid banner config that the adapter's bid
            // data reads.
            val bid = BidResponse(AdUnitConfiguration("config-1", setOf(AdSize(320, 50))))
            val banner = BannerView(RuntimeEnvironment.getApplication(), bid, GamEventHandler(), html)
            // Added before loadAd so the handler sees the load. There is no AHListener, so only
            // the verdict can be checked.
            MibeFen.addBannerView(AdSdk.PREBID, banner, null)
            banner.loadAd()
            // There is no app callback to wait on; the adapter appears only once the load reaches
            // the handler.
            waitUntil(10_000) { AdRegistry.findMediation(banner)?.adListener() != null }
            val controller = AdRegistry.findMediation(banner)!!.adListener() as PrebidBannerAdapter2
            waitUntil(10_000) { controller.reporter.getWebView() != null }
            val webView = controller.reporter.getWebView()!!

            // What the page's script reports: a page on the block list.
            controller.reporter.reportUrls(WeakReference(webView), true, setOf("https://ads.bad-example.com/landing"))
            // With no listener, the controller's verdict is the only thing to wait on.
            waitUntil(5_000) { controller.adResult.adStateResult == AdStateResult.BLOCKED }
            assertEquals(AdStateResult.BLOCKED, controller.adResult.adStateResult)
        }
    }
}
