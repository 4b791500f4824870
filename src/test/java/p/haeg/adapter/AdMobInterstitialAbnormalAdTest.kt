package p.haeg.adapter

import android.app.Activity
import android.webkit.WebView
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd
import com.mibefen.stub.ConfigServer
import java.lang.ref.WeakReference
import java.nio.file.Paths
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The abnormal-ads record (the remote configuration's "ana" flag, on in the server stand-in's
 * configuration): an AdMob interstitial added through MibeFen.addInterstitial, loaded, shown in
 * AdActivity and closed by the user gets its row in the local "abnormal_table": its format and
 * network, when it was shown and closed, and how long it stayed open; at the next start the row is
 * posted to the abnormal-ads endpoint and, acknowledged, removed.
 */
@RunWith(RobolectricTestRunner::class)
class AdMobInterstitialAbnormalAdTest {

    /** The abnormal-ads rows: format, network, display time, closed flag, close time, duration. */
    private fun rows(): List<List<Long>> =
        Database.getInstance().readableDatabase
            .rawQuery("SELECT adf, adt, dt, closed, et, duration FROM abnormal_table", null).use { cursor ->
                generateSequence { if (cursor.moveToNext()) (0 until 6).map { cursor.getLong(it) } else null }.toList()
            }

    @Test
    fun aShownAndClosedInterstitialIsRecordedAndSentAtTheNextStart() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            startSdk()

            val holder = AHAdMobInterstitialAd()
            var appLoaded: InterstitialAd? = null
            val appCallback = object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    appLoaded = interstitialAd
                }
            }
            // The app's callback is reached only through the one MibeFen returns, so appLoaded is
            // set only once that one forwards the load.
            val loadCallback = MibeFen.addInterstitial(AdSdk.ADMOB, holder, appCallback, null) as InterstitialAdLoadCallback
            InterstitialAd.load(
                RuntimeEnvironment.getApplication(), "ca-app-pub-0/interstitial",
                AdRequest.Builder().setAdString("<html><body><a href=\"https://example.org/\">Play</a></body></html>").build(),
                object : InterstitialAdLoadCallback() {
                    // Only the load is forwarded. A failed load leaves appLoaded null.
                    override fun onAdLoaded(interstitialAd: InterstitialAd) = loadCallback.onAdLoaded(interstitialAd)
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
                },
            )
            waitUntil(10_000) { appLoaded != null }
            // The ad's page reports where it is, a page not on the block list (Robolectric's WebView runs
            // no script, so its part is played here): the ad's params are ready.
            val controller = AdRegistry.findMediation(holder)!!.adListener() as AdMobInterstitialAd
            // This is the first WebView found in the loaded ad.
            val webView = ReflectionUtils.findObject(WebView::class.java, appLoaded!!, 0)!!
            controller.reporter.onLocation(WeakReference(webView), "https://cdn.example.org/creative.html", true)

            // The app shows the ad; the user closes AdActivity two seconds later.
            val appActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
            appLoaded!!.show(appActivity)
            val adActivity = Robolectric.buildActivity(AdActivity::class.java, shadowOf(appActivity).nextStartedActivity).setup()
            idle()
            // This is a real 2 s sleep, not looper time, because the row's times are compared in
            // wall-clock milliseconds.
            Thread.sleep(2_000)
            adActivity.pause().stop().destroy()

            // Index 3 is the closed flag. The wait ends when exactly one row has it set.
            waitUntil(10_000) { rows().singleOrNull()?.get(3) == 1L }
            // This reads six columns. The component6 below supplies the last one.
            val (adFormat, adNetwork, displayed, closed, closedAt, duration) = rows().single()
            assertEquals(AdFormat.INTERSTITIAL.id.toLong(), adFormat)
            assertEquals(AdSdk.ADMOB.id.toLong(), adNetwork)
            assertEquals(1L, closed)
            // Times are in ms, so the close came at least 2,000 ms after the display.
            assertTrue(displayed > 0 && closedAt >= displayed + 2_000)
            // duration is et minus dt: for example, shown at 10,000 and closed at 12,050 gives
            // 2,050.
            assertEquals(closedAt - displayed, duration)

            // The next start (a new process's sync starts afresh) sends the row to the server, which
            // acknowledges it: the row leaves the table.
            syncState = SyncState.SUCCESS
            startSdk()
            val sent = { server.posted().firstOrNull { it.path == "/api/ana" } }
            // The row leaving the table shows that the server's acknowledgment was handled.
            waitUntil(10_000) { sent() != null && rows().isEmpty() }
            // The posted ad carries the same close time as its row.
            assertEquals(closedAt, JSONObject(sent()!!.body).getJSONArray("ads").getJSONObject(0).getLong("et"))
            assertEquals(emptyList<List<Long>>(), rows())
        }
    }

    /**
     * Kotlin's List declares componentN only up to component5.
     */
    private operator fun <T> List<T>.component6(): T = this[5]
}
