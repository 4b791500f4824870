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
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p.haeg.adapter.AdFormatException

/**
 * A native ad that the app checks with MibeFen.shouldBlockNativeAd before it shows it: the AdMob
 * native handler reads the ad's texts and checks them against the block list that the configuration
 * server's stand-in serves ("domains": bad-example.com blocks).
 */
@RunWith(RobolectricTestRunner::class)
class MibeFenNativeAdTest {

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aNativeAdNamingADomainOnTheBlockListIsBlockedAndAnotherIsNot() {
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
            val bad = NativeAd(unit, "Vampires", "https://ads.bad-example.com/landing", "Play")
            val good = NativeAd(unit, "Vampires", "https://cdn.example.org/landing", "Play")

            assertEquals(AdStateResult.BLOCKED, MibeFen.shouldBlockNativeAd(AdSdk.ADMOB, bad, unit)!!.adStateResult)
            assertNotEquals(AdStateResult.BLOCKED, MibeFen.shouldBlockNativeAd(AdSdk.ADMOB, good, unit)!!.adStateResult)
            // An AdMob ad of no native class leaves the source type null, for which no handler is found.
            assertThrows(AdFormatException::class.java) { MibeFen.shouldBlockNativeAd(AdSdk.ADMOB, "not a native ad", unit) }
            // The checked ad's report names the ad unit that it was checked for.
            idleUntil { server.posted().any { it.path == "/api/report" } }
            val report = server.posted().first { it.path == "/api/report" }
            assertEquals(unit, JSONObject(report.body).getJSONObject("meta").optString("adup"))
        }
    }
}
