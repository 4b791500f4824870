package p.haeg.adapter

import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.rewarded.RewardedListener
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.mediators.fyber.rewarded.FyberRewardedAd
import com.mibefen.stub.ConfigServer
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A Fyber rewarded ad that the app adds itself through MibeFen.addRewardedAd with its rewarded listener:
 * when the FairBid SDK tells the handler's listener that the ad is available, the handler builds the Fyber
 * rewarded controller, which reads the registry's Fyber rewarded config, and the app hears onAvailable.
 */
@RunWith(RobolectricTestRunner::class)
class FyberRewardedAddTest {

    @Test
    fun anAvailableAdGetsItsControllerAndTheAppHearsIt() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            startSdk()
            val available = mutableListOf<String>()
            val appListener = object : RewardedListener {
                override fun onAvailable(placementId: String) {
                    available += placementId
                }

                override fun onRequestStart(placementId: String, requestId: String) {}
                override fun onUnavailable(placementId: String) {}
                override fun onShow(placementId: String, impressionData: ImpressionData) {}
                override fun onShowFailure(placementId: String, impressionData: ImpressionData) {}
                override fun onClick(placementId: String) {}
                override fun onCompletion(placementId: String, userRewarded: Boolean) {}
                override fun onHide(placementId: String) {}
            }
            val ad = FyberRewardedAd("rewarded-placement")
            // The returned listener wraps appListener; no AHListener is given, so only the app's
            // rewarded listener hears events.
            val handlerListener = MibeFen.addRewardedAd(AdSdk.FYBER, ad, appListener, null) as RewardedListener
            // This plays FairBid's part by calling the handler's listener with the placement id.
            handlerListener.onAvailable("rewarded-placement")

            // The app hears onAvailable once, with the same placement id.
            assertEquals(listOf("rewarded-placement"), available)
            // onAvailable has built the controller for this ad, and it is a RewardedMraidAd.
            assertTrue(AdRegistry.findMediation(ad)!!.adListener() is RewardedMraidAd)
        }
    }
}
