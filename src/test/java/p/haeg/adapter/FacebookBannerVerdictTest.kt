package p.haeg.adapter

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
 * SDK tells the handler's listener that the banner loaded, the handler has it checked by the Facebook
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
            MibeFen.addBannerView(AdSdk.FACEBOOK, banner, null)
            val handler = AdRegistry.findMediation(banner) as FacebookBannerAdapter
            // The Audience Network SDK calls the handler's listener when the banner loads.
            (handler.createAdObject() as AdListener).onAdLoaded(banner)
            val controller = handler.adListener()!!
            waitUntil(5_000) { controller.adResult.adStateResult == AdStateResult.BLOCKED }
            assertEquals(AdStateResult.BLOCKED, controller.adResult.adStateResult)
        }
    }
}
