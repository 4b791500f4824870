package com.mibefen.sdk.engine

import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.configuration.AHSdkDebug
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import com.mibefen.stub.ConfigServer
import java.nio.file.Paths
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The report of a native ad that the app checks with MibeFen.shouldBlockNativeAd names the ad unit
 * it was checked for (a class of its own, as the SDK starts once a run).
 */
@RunWith(RobolectricTestRunner::class)
class MibeFenNativeAdReportTest {

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aNativeAdIsReportedWithItsAdUnit() {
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

                    override fun onFailure(reason: InitializationFailureReason) {}
                },
            )
            idleUntil { started }
            val unit = "ca-app-pub-0/native"
            MibeFen.shouldBlockNativeAd(AdSdk.ADMOB, NativeAd(unit, "Vampires", "https://cdn.example.org/landing", "Play"), unit)
            idleUntil { server.posted().any { it.path == "/api/report" } }
            val report = server.posted().first { it.path == "/api/report" }
            assertEquals(unit, JSONObject(report.body).getJSONObject("meta").optString("adup"))
        }
    }
}
