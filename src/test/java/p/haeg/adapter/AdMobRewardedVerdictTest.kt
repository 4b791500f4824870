package p.haeg.adapter

import android.os.Looper
import android.webkit.WebView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.sdk.engine.mediators.admob.rewarded.AHAdMobRewardedAd
import com.mibefen.stub.ConfigServer
import java.lang.ref.WeakReference
import java.nio.file.Paths
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An AdMob rewarded ad that the app adds through MibeFen.addRewardedAd and loads with the callback
 * it gets back: the handler passes the ad on to the app and has its network adapter follow the
 * ad's WebView; a page there on the block list ("domains": bad-example.com blocks) blocks the ad,
 * tells the app's listener and makes the rewarded verdict BLOCKED.
 */
@RunWith(RobolectricTestRunner::class)
class AdMobRewardedVerdictTest {

    @Test
    fun aPageOnTheBlockListBlocksTheRewardedAdAndTellsTheApp() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            startSdk()
            val blocked = mutableListOf<AdIncidentInfo?>()
            val listener = object : AHListener {
                override fun onAdBlocked(info: AdIncidentInfo?) {
                    blocked += info
                }
            }
            val holder = AHAdMobRewardedAd()
            var appLoaded: RewardedAd? = null
            val appCallback = object : RewardedAdLoadCallback() {
                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    appLoaded = rewardedAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
            }
            // The cast holds for AdMob rewarded ads; loading with this callback is what lets the
            // handler see the ad.
            val loadCallback = MibeFen.addRewardedAd(AdSdk.ADMOB, holder, appCallback, listener) as RewardedAdLoadCallback
            RewardedAd.load(
                RuntimeEnvironment.getApplication(), "ca-app-pub-0/rewarded",
                AdRequest.Builder().setAdString("<html><body><a href=\"https://ads.bad-example.com/landing\">Play</a></body></html>").build(),
                loadCallback,
            )
            // This is a lambda because the registry entry appears only after the load; each call
            // looks it up again and yields null until then.
            val controller = { AdRegistry.findMediation(holder)?.adListener() as BlockableAdController? }
            // The wait covers both conditions: the app holding the ad, and the adapter having
            // found a WebView, which reportUrls needs.
            waitUntil(10_000) { appLoaded != null && controller()?.adReporter?.getWebView() != null }

            // The network adapter follows the WebView of the ad the app got, whose page reports a link on
            // the list (Robolectric's WebView runs no script, so the page's part is played here).
            val webView = ReflectionUtils.findObject(WebView::class.java, appLoaded!!, 0)!!
            // The adapter must be following the WebView of the ad that the app holds.
            assertSame(webView, controller()!!.adReporter.getWebView())
            controller()!!.adReporter.reportUrls(WeakReference(webView), true, setOf("https://ads.bad-example.com/landing"))
            // Idling the main looper delivers the posted verdict and the listener call.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

            assertEquals(AdStateResult.BLOCKED, MibeFen.getRewardedResult(holder)!!.adStateResult)
            // A single incident is expected for the single listed link.
            assertEquals(1, blocked.size)
            assertArrayEquals(arrayOf(AdBlockReason.BLOCKLIST_TYPE_SECURITY), blocked[0]!!.blockReasons)
        }
    }
}
