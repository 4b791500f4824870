/*
 * Builds a Prebid BannerView from a 320x50 bid response, an event handler with no members, and an
 * HTML string. The app's listener is set on it, then the banner goes to MibeFen.addBannerView and
 * is loaded. The test passes once the app's onAdLoaded has run.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.stub.ConfigServer
import java.nio.file.Paths
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.prebid.mobile.AdSize
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.api.rendering.BannerView
import org.prebid.mobile.api.rendering.listeners.BannerViewListener
import org.prebid.mobile.configuration.AdUnitConfiguration
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse
import org.prebid.mobile.rendering.bidding.interfaces.BannerEventHandler
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A Prebid banner added through MibeFen.addBannerView whose primary ad server keeps no embedded banner: the app's
 * own listener still hears that the banner loaded.
 */
@RunWith(RobolectricTestRunner::class)
class PrebidBannerLoadTest {

    /**
     * Kotlin accepts this empty body only because every BannerEventHandler method has a default.
     * The handler therefore adds nothing of its own to the banner.
     */
    class OtherEventHandler : BannerEventHandler

    @Test
    fun theAppHearsTheLoadOfABannerWhoseEventHandlerHasNoEmbeddedBanner() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            startSdk()
            val bid = BidResponse(AdUnitConfiguration("config-1", setOf(AdSize(320, 50))))
            val banner = BannerView(RuntimeEnvironment.getApplication(), bid, OtherEventHandler(), "<html></html>")
            var loaded = false
            // The app's listener is set before addBannerView. loaded can turn true only if the
            // listener is still reached after the SDK takes the banner.
            banner.setBannerListener(object : BannerViewListener {
                override fun onAdLoaded(bannerView: BannerView) {
                    loaded = true
                }

                override fun onAdDisplayed(bannerView: BannerView) {}
                override fun onAdFailed(bannerView: BannerView, exception: AdException) {}
                override fun onAdClicked(bannerView: BannerView) {}
                override fun onAdClosed(bannerView: BannerView) {}
            })
            MibeFen.addBannerView(AdSdk.PREBID, banner, null)
            banner.loadAd()
            // The callback writes loaded and the wait polls it for up to 10 s. The assertTrue
            // fails the test if the wait ended without the callback.
            waitUntil(10_000) { loaded }
            assertTrue(loaded)
        }
    }
}
