package p.haeg.adapter

import android.os.Looper
import android.webkit.WebView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.stub.ConfigServer
import java.lang.ref.WeakReference
import java.nio.file.Paths
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * An AdMob interstitial that the app adds through MibeFen.addInterstitial and loads with the
 * callback it gets back: the handler has the loaded ad checked by its network adapter and
 * controller, and passes the ad on to the app's callback; the pages of the ad's WebView are checked against the block
 * list that the configuration server's stand-in serves ("domains": bad-example.com blocks); a
 * blocked ad tells the app's listener, and its report goes to the server with the ad's HTML.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AdMobInterstitialVerdictTest.ScriptedWebView::class])
class AdMobInterstitialVerdictTest {

    /**
     * Robolectric's WebView runs no script; this one keeps every script the SDK runs, with its
     * callback, so that the test can answer them in the page's place.
     */
    @Implements(WebView::class)
    class ScriptedWebView : ShadowWebView() {
        /**
         * The queue is filled where the SDK runs scripts and drained by the test loop, so every
         * access goes through synchronized(scripts).
         */
        val scripts = ArrayDeque<Pair<String, android.webkit.ValueCallback<String>?>>()

        /**
         * No script is run or dropped; each is queued in order so that the test can answer it.
         */
        @Implementation
        override fun evaluateJavascript(script: String, callback: android.webkit.ValueCallback<String>?) {
            synchronized(scripts) { scripts.addLast(script to callback) }
        }
    }

    /**
     * This loads through AdMob and hands the loaded ad to callback, as an app loading with the
     * SDK's callback would.
     */
    private fun loadAd(html: String, callback: InterstitialAdLoadCallback): InterstitialAd {
        var loaded: InterstitialAd? = null
        InterstitialAd.load(
            RuntimeEnvironment.getApplication(), "ca-app-pub-0/interstitial",
            AdRequest.Builder().setAdString(html).build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    loaded = interstitialAd
                    callback.onAdLoaded(interstitialAd)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
            },
        )
        // One idle lets the load complete on the main looper; loaded!! fails the test if it did
        // not.
        idle()
        return loaded!!
    }

    @Test
    fun aPageOnTheBlockListBlocksTheAdTellsTheAppAndIsReportedWithTheAdsHtml() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            startSdk()
            val blocked = mutableListOf<AdIncidentInfo?>()
            val listener = object : AHListener {
                override fun onAdBlocked(info: AdIncidentInfo?) {
                    blocked += info
                }
            }
            // The app adds its ad holder with its load callback and loads with what it gets back.
            val holder = AHAdMobInterstitialAd()
            var appLoaded: InterstitialAd? = null
            val appCallback = object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    appLoaded = interstitialAd
                }
            }
            val loadCallback = MibeFen.addInterstitial(AdSdk.ADMOB, holder, appCallback, listener) as InterstitialAdLoadCallback
            val ad = loadAd("<html><body><a href=\"https://ads.bad-example.com/landing\">Play</a></body></html>", loadCallback)
            // The handler passes the ad on after its own work, so the test idles and sleeps until
            // appLoaded is set or 10 s pass.
            val deadlineLoaded = System.currentTimeMillis() + 10_000
            while (appLoaded == null && System.currentTimeMillis() < deadlineLoaded) {
                idle()
                Thread.sleep(20)
            }
            // The app's callback receives the ad that AdMob loaded.
            assertEquals(ad, appLoaded)
            // The controller is the listener that the registry keeps for this holder; the cast
            // fails if another kind was built.
            val controller = AdRegistry.findMediation(holder)!!.adListener() as AdMobInterstitialAd
            // Index 0 takes the first WebView reachable from the ad; it is the one the reporter is
            // given below.
            val webView = ReflectionUtils.findObject(WebView::class.java, ad, 0)!!

            // What the page's script reports: first a page not on the list, then one that is.
            controller.reporter.onLocation(WeakReference(webView), "https://cdn.example.org/creative.html", true)
            // A location not on the list gives no verdict, so the result stays UNKNOWN.
            assertEquals(AdStateResult.UNKNOWN, controller.getAdResult().adStateResult)
            controller.reporter.reportUrls(WeakReference(webView), true, setOf("https://ads.bad-example.com/landing"))
            // The verdict and the listener call are posted to the main looper; idling 1 s of its
            // clock delivers them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

            // The result is read through the public API, so it shows the verdict as the app sees
            // it.
            assertEquals(AdStateResult.BLOCKED, MibeFen.getInterstitialResult(holder)!!.adStateResult)
            assertEquals(1, blocked.size)
            assertArrayEquals(arrayOf(AdBlockReason.BLOCKLIST_TYPE_SECURITY), blocked[0]!!.blockReasons)
            assertTrue(controller.blocked)

            // The block is reported to the server with the ad's content, which the verifier reads from
            // the ad's WebView through the page's script: the script's part is played here, answering
            // each script the verifier runs from what the ad's WebView was given.
            val served = shadowOf(webView).lastLoadDataWithBaseURL.data
            // The cast holds because the class-level @Config installs ScriptedWebView for every
            // WebView.
            val scripts = (shadowOf(webView) as ScriptedWebView).scripts
            // Only a report carrying blVer counts as the block report; other posts to /api/report
            // are passed over.
            val blockReport = { server.posted().firstOrNull { it.path == "/api/report" && JSONObject(it.body).has("blVer") } }
            // The deadline is 30 s because the report waits on each script round trip answered in
            // the loop below.
            val deadline = System.currentTimeMillis() + 30_000
            while (blockReport() == null && System.currentTimeMillis() < deadline) {
                idle()
                // One script is taken per pass. An empty queue yields null to null, so nothing is
                // answered and the loop idles on.
                val (script, callback) = synchronized(scripts) { scripts.removeFirstOrNull() } ?: (null to null)
                callback?.onReceiveValue(
                    when {
                        // script is non-null here, since a callback is present only when a script
                        // was dequeued. getHtml is answered as {"html": served}.
                        script!!.contains("getHtml") -> JSONObject().put("html", served).toString()
                        // A JavaScript string result comes back JSON-quoted, hence the escaped
                        // quotes.
                        script.contains("location.href") -> "\"https://ads.bad-example.com/landing\""
                        else -> "null"
                    },
                )
                Thread.sleep(20)
            }
            val report = JSONObject(blockReport()!!.body)
            // The report must carry exactly the HTML that the WebView was loaded with.
            assertEquals(served, report.getString("html"))
        }
    }
}
