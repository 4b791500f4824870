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
import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd
import com.mibefen.stub.ConfigServer
import java.lang.ref.WeakReference
import java.nio.file.Paths
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * LTV (the "ltv" flag, on in the server stand-in's configuration with a 900 s threshold): an AdMob
 * interstitial shown and closed gets its "ltv_table" row; when the app comes back to the foreground
 * after a background longer than the threshold, the row is posted to {apiUrl}ltv under "ltv_ads"
 * and leaves the table.
 */
@RunWith(RobolectricTestRunner::class)
class AdMobInterstitialLtvTest {

    /** The impression ids of the closed ads in "ltv_table". */
    private fun closedRows(): List<String> =
        Database.getInstance().readableDatabase
            .rawQuery("SELECT iuuid FROM ltv_table WHERE ct > 0", null).use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
            }

    @Test
    fun aClosedAdIsReportedWhenTheAppReturnsAfterTheThreshold() {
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
            val loadCallback = MibeFen.addInterstitial(AdSdk.ADMOB, holder, appCallback, null) as InterstitialAdLoadCallback
            InterstitialAd.load(
                RuntimeEnvironment.getApplication(), "ca-app-pub-0/interstitial",
                AdRequest.Builder().setAdString("<html><body><a href=\"https://example.org/\">Play</a></body></html>").build(),
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) = loadCallback.onAdLoaded(interstitialAd)
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
                },
            )
            waitUntil(10_000) { appLoaded != null }
            // The ad's page reports where it is (Robolectric's WebView runs no script): its params are ready.
            val controller = AdRegistry.findMediation(holder)!!.adListener() as AdMobInterstitialAd
            // This is the first WebView found in the loaded ad.
            val webView = ReflectionUtils.findObject(WebView::class.java, appLoaded!!, 0)!!
            controller.reporter.onLocation(WeakReference(webView), "https://cdn.example.org/creative.html", true)

            // The app shows the ad and the user closes it: the ad has its closed row.
            val appActivity = Robolectric.buildActivity(Activity::class.java).setup()
            // appActivity is kept as its controller so that it can be sent to the background
            // below.
            appLoaded!!.show(appActivity.get())
            val adActivity = Robolectric.buildActivity(AdActivity::class.java, shadowOf(appActivity.get()).nextStartedActivity).setup()
            idle()
            // Driving AdActivity to destroy stands for the user's close.
            adActivity.pause().stop().destroy()
            // A ct above 0 marks a closed ad. Exactly one must be there.
            waitUntil(10_000) { closedRows().size == 1 }
            val impId = closedRows().single()

            // The app goes to the background; its stored background time is set back past the threshold.
            val backgrounded = System.currentTimeMillis()
            appActivity.pause().stop()
            // The test waits for the SDK's own stored background time before overwriting it, so
            // that the SDK's write cannot land after the test's.
            waitUntil(10_000) { CacheStore.getLong("ltltv", 0L) >= backgrounded }
            // 901,000 ms is 901 s, one second past the 900 s threshold.
            CacheStore.putLong("ltltv", backgrounded - 901_000)

            // The app comes back to the foreground: the report is posted and the sent row is gone.
            Robolectric.buildActivity(Activity::class.java).setup()
            val ltvPost = { server.posted().firstOrNull { it.path == "/api/ltv" } }
            waitUntil(30_000) { ltvPost() != null }
            assertNotNull(ltvPost())
            val ads = JSONObject(ltvPost()!!.body).getJSONArray("ltv_ads")
            // Only the one closed ad is sent, so the list holds just its impression id.
            assertEquals(listOf(impId), (0 until ads.length()).map { ads.getJSONObject(it).getString("imp_id") })
            // The row is removed after the post, so this waits out the gap between them.
            waitUntil(10_000) { closedRows().isEmpty() }
            assertEquals(emptyList<String>(), closedRows())
        }
    }
}
