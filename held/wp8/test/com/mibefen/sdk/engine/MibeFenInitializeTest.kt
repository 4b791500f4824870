package com.mibefen.sdk.engine

import android.os.Looper
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.configuration.AHSdkDebug
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import com.mibefen.stub.ConfigServer
import java.nio.file.Files
import java.nio.file.Paths
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p.haeg.adapter.AhConfig
import p.haeg.adapter.CacheStore
import p.haeg.adapter.InitStatus
import p.haeg.adapter.MibeFenInternal

/**
 * Replaces src/test/java/com/mibefen/sdk/engine/MibeFenInitializeTest.kt's initialize test once
 * the full MibeFen (held/wp8) is in: the start-up against the configuration server's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class MibeFenInitializeTest {

    private fun initialize(): List<Any> {
        val outcomes = mutableListOf<Any>()
        val configuration = AHSdkConfiguration.Builder("example-api-key").withDebugConfig(AHSdkDebug(true)).build()
        MibeFen.initialize(RuntimeEnvironment.getApplication(), configuration, object : OnMibeFenInitializationCompleteListener {
            override fun onSuccess() {
                outcomes += "success"
            }

            override fun onFailure(reason: InitializationFailureReason) {
                outcomes += reason
            }
        })
        val deadline = System.currentTimeMillis() + 60_000
        while (outcomes.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return outcomes
    }

    @Test
    fun loadsTheConfigurationTheServerHolds() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())

            assertEquals(listOf<Any>("success"), initialize())
            assertEquals(InitStatus.InitializationSucceeded, MibeFenInternal.initState)
            // The block list of the remote configuration, and the SDK configuration fetched from the
            // stand-in and kept.
            assertEquals("1#11:m", AhConfig.cacheStore.domainsJson.getString("moc.elpmaxe-dab"))
            assertTrue(server.requests().any { it.method == "GET" && it.path == "/api/sdk_config/android" })
            val served = JSONObject(String(Files.readAllBytes(Paths.get("stubs/config/api/sdk_config/android.json"))))
            assertEquals(
                JSONObject(served.getString("json")).toString(),
                JSONObject(CacheStore.readFile("sdk_c.json", "ge_sdk_c_exist")).toString(),
            )
        }
    }

    @Test
    fun reportsTheFailureWhenTheServerIsDown() {
        val server = ConfigServer.start(Paths.get("stubs/config"))
        server.setAsApiUrl(RuntimeEnvironment.getApplication())
        server.close()

        assertEquals(listOf<Any>(InitializationFailureReason.CONFIGURATION_NOT_LOADED), initialize())
        assertEquals(InitStatus.InitializationFailed, MibeFenInternal.initState)
    }
}
