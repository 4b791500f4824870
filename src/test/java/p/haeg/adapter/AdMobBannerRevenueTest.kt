/*
 * Starts the SDK against the local ConfigServer and gives an AdMob AdView to
 * MibeFen.addBannerView. It loads the banner with an HTML ad string, then fires the banner's
 * paid-event listener twice by hand. A subscriber on the handler's dispatcher collects the
 * ON_REVENUE_EXTRACTED payloads.
 */
package p.haeg.adapter

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.stub.ConfigServer
import java.nio.file.Paths
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * An AdMob banner that the app adds through MibeFen.addBannerView: each paid event of the loaded
 * banner reaches its handler as revenue, not only the first.
 */
@RunWith(RobolectricTestRunner::class)
class AdMobBannerRevenueTest {

    @Test
    fun eachPaidEventOfALoadedBannerIsPassedOnAsRevenue() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            startSdk()
            val banner = AdView(RuntimeEnvironment.getApplication())
            banner.setAdUnitId("ca-app-pub-0/banner")
            banner.setAdSize(AdSize(320, 50))
            MibeFen.addBannerView(AdSdk.ADMOB, banner, null)
            banner.loadAd(AdRequest.Builder().setAdString("<html><body>Play</body></html>").build())
            // Subscribing needs the handler AdRegistry keeps for this banner, with its ad listener
            // set. Before that, findMediation can give null and the cast below would throw.
            waitUntil(30_000) { AdRegistry.findMediation(banner)?.adListener() != null }
            // The test thread polls the size while the subscriber adds to the list, so it uses a
            // concurrent list.
            val revenues = CopyOnWriteArrayList<JSONObject>()
            (AdRegistry.findMediation(banner) as AbstractAdHandler<*>).dispatcher
                .subscribe<JSONObject>(AdEvent.ON_REVENUE_EXTRACTED) { revenues += it }

            // AdValue takes micros, so 1_000_000 is 1.0 USD and 2_000_000 is 2.0. The final 2.0
            // shows the second event was passed on in its own right.
            banner.onPaidEventListener.onPaidEvent(AdValue(3, "USD", 1_000_000))
            waitUntil(10_000) { revenues.size == 1 }
            banner.onPaidEventListener.onPaidEvent(AdValue(3, "USD", 2_000_000))
            waitUntil(10_000) { revenues.size == 2 }

            assertEquals(2.0, revenues.last().getDouble("revenue"), 0.0)
        }
    }
}
