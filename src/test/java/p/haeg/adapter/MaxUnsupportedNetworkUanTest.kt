package p.haeg.adapter

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.uan.UANDataHandler
import com.mibefen.sdk.engine.features.uan.UANFailureReason
import com.mibefen.stub.ConfigServer
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A MAX interstitial that the app adds through MibeFen.addInterstitial: when it loads, served by a
 * network that no adapter of the SDK names, no network adapter can be made for it, so the ad cannot
 * be analysed and UanReporter keeps a UAN event for it; at the next start the stored events are
 * posted to the report server ({apiUrl}uan, {"events": [...]}).
 */
@RunWith(RobolectricTestRunner::class)
class MaxUnsupportedNetworkUanTest {

    @Test
    fun anAdThatCannotBeAnalysedIsReportedAsUanAtTheNextStart() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            startSdk()

            // No html is given, since this ad is only loaded, never shown.
            val interstitial = MaxInterstitialAd("max-interstitial-unit")
            var appLoaded: MaxAd? = null
            val appListener = object : MaxAdListener {
                override fun onAdLoaded(ad: MaxAd) {
                    appLoaded = ad
                }

                override fun onAdDisplayed(ad: MaxAd) {}
                override fun onAdHidden(ad: MaxAd) {}
                override fun onAdClicked(ad: MaxAd) {}
                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}
                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
            }
            // The app sets the listener it gets back on its ad; the MAX SDK calls it on load.
            val listener = MibeFen.addInterstitial(AdSdk.MAX, interstitial, appListener, null) as MaxAdListener
            // "Sample Exchange" matches no adapter's network, so no adapter can be made and the
            // load becomes a UNSUPPORTED_ADAPTER event.
            val ad = LoadedMaxAd("max-interstitial-unit", networkName = "Sample Exchange")
            listener.onAdLoaded(ad)
            waitUntil(10_000) { appLoaded != null }
            assertEquals(ad, appLoaded)

            // The event is stored; the next start sends it.
            waitUntil(10_000) { runBlocking { UANDataHandler.fetchAllUANEvents() }.isNotEmpty() }
            // The next start: a new process begins its configuration sync afresh.
            syncState = SyncState.SUCCESS
            // A second start in the same process plays the next launch; the stored event is sent
            // during it.
            startSdk()
            val uanPost = { server.posted().firstOrNull { it.path == "/api/uan" } }
            // Waits for the upload itself, which may come after the second start has reported its
            // end.
            waitUntil(30_000) { uanPost() != null }

            val posted = uanPost()
            assertNotNull(posted)
            val events = JSONObject(posted!!.body).getJSONArray("events")
            // Exactly one event: the one stored above, not doubled by the second start.
            assertEquals(1, events.length())
            val event = events.getJSONObject(0)
            assertEquals(UANFailureReason.UNSUPPORTED_ADAPTER.toString(), event.getString("reason"))
            assertEquals(AdSdk.MAX.id, event.getInt("mediation"))
            assertEquals(AdFormat.INTERSTITIAL.id, event.getInt("adFormat"))
            assertEquals(1, event.getInt("quantity"))
            // The SDK had finished starting when the ad loaded.
            assertEquals(true, event.getBoolean("isInitDone"))
            // Sent events leave the store.
            waitUntil(10_000) { runBlocking { UANDataHandler.fetchAllUANEvents() }.isEmpty() }
            // Checked once more after the wait, so the store is shown to be empty, not just
            // emptying.
            assertEquals(0, runBlocking { UANDataHandler.fetchAllUANEvents() }.size)
        }
    }
}
