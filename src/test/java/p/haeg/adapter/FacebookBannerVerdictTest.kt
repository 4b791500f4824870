package p.haeg.adapter

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.stub.ConfigServer
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A Facebook banner that the app adds itself through MibeFen.addBannerView: when the Audience Network
 * SDK tells the listener that addBannerView hands the app that the banner loaded, the app's own
 * listener hears it and the handler has it checked by the Facebook
 * banner controller, which reads the ad's data as the registry's Facebook banner config says; a creative
 * naming a domain on the block list (bad-example.com) blocks the banner.
 */
@RunWith(RobolectricTestRunner::class)
class FacebookBannerVerdictTest {

    @Test
    fun aLoadedBannerWhoseCreativeNamesABlockedDomainIsBlocked() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            startSdk()
            val html = "<html><body><a href=\"https://ads.bad-example.com/landing\">Play</a></body></html>"
            val banner = AdView(RuntimeEnvironment.getApplication(), "fb-banner", html)
            val loaded = mutableListOf<Ad>()
            val appListener = object : AdListener {
                override fun onAdLoaded(ad: Ad) { loaded += ad }
                override fun onError(ad: Ad, adError: AdError) {}
                override fun onAdClicked(ad: Ad) {}
                override fun onLoggingImpression(ad: Ad) {}
            }
            // The app loads with the listener that it is handed; the Audience Network SDK calls it.
            (MibeFen.addBannerView(AdSdk.FACEBOOK, banner, null, appListener) as AdListener).onAdLoaded(banner)
            // The load reaches the app's listener within the call itself, before the check has a
            // verdict.
            assertEquals(listOf<Ad>(banner), loaded)
            val controller = (AdRegistry.findMediation(banner) as FacebookBannerAdapter).adListener()!!
            // The check finishes after the load callback returns, so the verdict is polled for up
            // to 5 s.
            waitUntil(5_000) { controller.adResult.adStateResult == AdStateResult.BLOCKED }
            assertEquals(AdStateResult.BLOCKED, controller.adResult.adStateResult)
        }
    }
}
