/*
 * Starts MibeFen against the local configuration server and waits, through idleUntil, for the
 * success callback. It then builds an AdMob AdView whose listener counts loads. The view is
 * registered with addBannerView before loadAd, and the load carries an ad string holding a small
 * HTML page. The test waits until the app's listener has fired and the registry's mediation entry
 * for the view has an adapter, then checks that adapter's SDK and result.
 */
package com.mibefen.sdk.engine

import android.os.Looper
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.configuration.AHSdkDebug
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import com.mibefen.stub.ConfigServer
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p.haeg.adapter.AdRegistry

/**
 * A banner that the app adds through MibeFen.addBannerView before it loads: the AdMob banner
 * handler stands between the view and the app's listener, passes the load on to the app, and has
 * the loaded banner checked by its network adapter, which the ad registry keeps for the ad.
 */
@RunWith(RobolectricTestRunner::class)
class MibeFenBannerTest {

    /**
     * Checks the condition, idles the main looper and sleeps 20 ms, for at most 30 s. On timeout
     * it returns without error, so the assertions after it report the failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun anAddedBannerIsCheckedWhenItLoadsAndTheAppHearsTheLoad() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            var started = false
            MibeFen.initialize(
                RuntimeEnvironment.getApplication(),
                AHSdkConfiguration.Builder("example-api-key").withDebugConfig(AHSdkDebug(false)).build(),
                object : OnMibeFenInitializationCompleteListener {
                    override fun onSuccess() {
                        started = true
                    }

                    // A failed start leaves started false, and the wait below then runs its full
                    // 30 s.
                    override fun onFailure(reason: InitializationFailureReason) {}
                },
            )
            idleUntil { started }

            val banner = AdView(RuntimeEnvironment.getApplication())
            banner.setAdUnitId("ca-app-pub-0/banner")
            banner.setAdSize(AdSize(320, 50))
            var appLoaded = 0
            banner.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    appLoaded++
                }
            })
            // The view is registered before the load, so the load goes through the handler that is
            // put in front of the app's listener.
            MibeFen.addBannerView(AdSdk.ADMOB, banner, null)
            banner.loadAd(AdRequest.Builder().setAdString("<html><body><a href=\"https://cdn.example.org/p\">Play</a></body></html>").build())
            idleUntil { appLoaded > 0 && AdRegistry.findMediation(banner)?.adListener() != null }

            // Exactly one load must reach the app, so the handler passes the load on once and does
            // not repeat it.
            assertEquals(1, appLoaded)
            val adapter = AdRegistry.findMediation(banner)?.adListener()
            assertNotNull(adapter)
            assertEquals(AdSdk.ADMOB, adapter!!.adSdk)
            // Any result other than BLOCKED passes.
            assertTrue(adapter.adResult.adStateResult != AdStateResult.BLOCKED)
        }
    }
}
