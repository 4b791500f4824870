/*
 * Runs MibeFen.initialize against a local ConfigServer that serves the files under stubs/config.
 * The server is tried down, with an empty SDK configuration, and as given, and one test checks the
 * server on its own. Before starting, each test points the SDK's API URL at the server through
 * setAsApiUrl. The initialize helper pumps the main looper until the listener answers. The SDK
 * keeps its stores in MibeFenInternal, AhConfig, CacheStore, AdRegistry and AdConfigHolder for the
 * whole process, so state left by one test is visible to the next.
 */
package com.mibefen.sdk.engine

import android.os.Looper
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.configuration.AHSdkDebug
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import com.mibefen.stub.ConfigServer
import java.io.ByteArrayOutputStream
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption.REPLACE_EXISTING
import java.util.zip.GZIPOutputStream
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p.haeg.adapter.AdConfigHolder
import p.haeg.adapter.AdRegistry
import p.haeg.adapter.AhConfig
import p.haeg.adapter.CacheStore
import p.haeg.adapter.InitStatus
import p.haeg.adapter.MibeFenInternal
import p.haeg.adapter.ReportMode

/**
 * The start-up against the configuration server's stand-in. The SDK's stores live as long as the
 * process, as they do in an app, and the tests share one: the start with the server down runs
 * first (the methods run in name order), before any configuration is in memory.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class MibeFenInitializeTest {

    /**
     * Starts the SDK with debug on and returns what the listener reported: "success" or the
     * failure reason. Idling the main looper every 20 ms runs the tasks queued on it, so callbacks
     * posted there can arrive. The loop ends at the first outcome or after 60 seconds. If time
     * runs out, the list is empty and the caller's assertEquals fails.
     */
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
    fun failsWhenTheServerIsDown() {
        // The server is started and its address installed, then closed at once, so the SDK is
        // given a URL where nothing answers.
        val server = ConfigServer.start(Paths.get("stubs/config"))
        server.setAsApiUrl(RuntimeEnvironment.getApplication())
        server.close()

        // The list must hold just this one reason, so the listener may be called once and never
        // with success.
        assertEquals(listOf<Any>(InitializationFailureReason.CONFIGURATION_NOT_LOADED), initialize())
        assertEquals(InitStatus.InitializationFailed, MibeFenInternal.initState)
    }

    /** The SDK configuration comes back empty, and none was kept from before: the start fails. */
    @Test
    fun failsWhenTheSdkConfigurationIsEmpty() {
        val stubs = Paths.get("stubs/config")
        val folder = Files.createTempDirectory("config")
        // Files.walk yields each directory before its contents, so every folder exists before
        // files are copied into it. The first path is stubs itself, which relativizes to an empty
        // path and resolves to folder. Folder already exists and is empty, so REPLACE_EXISTING
        // lets that copy go through.
        Files.walk(stubs).forEach { Files.copy(it, folder.resolve(stubs.relativize(it).toString()), REPLACE_EXISTING) }
        // Only the Android SDK configuration is emptied; every other served file stays as in
        // stubs.
        Files.write(folder.resolve("api/sdk_config/android.json"), "{}".toByteArray())
        ConfigServer.start(folder).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())

            assertEquals(listOf<Any>(InitializationFailureReason.CONFIGURATION_NOT_LOADED), initialize())
        }
    }

    @Test
    fun loadsTheConfigurationTheServerHolds() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())

            assertEquals(listOf<Any>("success"), initialize())
            assertEquals(InitStatus.InitializationSucceeded, MibeFenInternal.initState)
            // The block list of the remote configuration, and the SDK configuration fetched from the
            // stand-in, kept and applied: the networks and formats it configures are monitored.
            assertEquals("1#11:m", AhConfig.cacheStore.domainsJson.getString("moc.elpmaxe-dab"))
            // Proves the SDK fetched its configuration from this server with a GET, not from
            // anything kept before.
            assertTrue(server.requests().any { it.method == "GET" && it.path == "/api/sdk_config/android" })
            // The served file holds the configuration as a string under "json". That string and
            // the cached sdk_c.json are both parsed and re-serialized, so formatting differences
            // don't matter, only content.
            val served = JSONObject(String(Files.readAllBytes(Paths.get("stubs/config/api/sdk_config/android.json"))))
            assertEquals(
                JSONObject(served.getString("json")).toString(),
                JSONObject(CacheStore.readFile("sdk_c.json", "ge_sdk_c_exist")).toString(),
            )
            assertTrue(AdRegistry.isEnabled(AdSdk.ADMOB, AdFormat.INTERSTITIAL))
            assertFalse(AdRegistry.isEnabled(AdSdk.VUNGLE, AdFormat.INTERSTITIAL))
            // The remote configuration's settings, the advertiser filter and the wrapper script.
            assertEquals(ReportMode.REPORT_ALL, MibeFenInternal.getAdSdkPriority(AdSdk.VUNGLE))
            assertEquals(setOf("blocked-advertiser.example"), AhConfig.quaternaryStore.excludes)
            assertEquals("0.0.1-stand-in", AdConfigHolder.getVersion())
            assertTrue(AhConfig.stateFlags.getWrapperJs()!!.contains("var configuration = {"))
        }
    }

    /**
     * The stand-in answers the SDK config request the way HttpRequestTask makes it (an
     * HttpsURLConnection to "https:" + apiUrl + "sdk_config/android") and records what is posted.
     */
    @Test
    fun standInServesTheConfigurationAndRecordsPosts() {
        // Uses the server without the SDK. A GET for a stub path must return the file's bytes
        // unchanged, an unknown path gives 404, and a POST is recorded.
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            val get = URL("https:" + server.address("/api/sdk_config/android")).openConnection() as HttpsURLConnection
            assertEquals(200, get.responseCode)
            assertEquals(
                String(Files.readAllBytes(Paths.get("stubs/config/api/sdk_config/android.json"))),
                get.inputStream.readBytes().decodeToString(),
            )

            val missing = URL("https:" + server.address("/api/none")).openConnection() as HttpsURLConnection
            assertEquals(404, missing.responseCode)

            val post = URL("https:" + server.address("/api/report")).openConnection() as HttpsURLConnection
            post.requestMethod = "POST"
            post.doOutput = true
            // The gzip stream is closed inside also, before toByteArray, so its trailer is
            // written. The record below shows plain text, so the server inflates the body it
            // receives.
            val zipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write("{\"a\":1}".toByteArray()) } }
            post.outputStream.use { it.write(zipped.toByteArray()) }
            assertEquals(200, post.responseCode)
            // Each recorded post prints as its method, path and body.
            assertEquals(listOf("POST /api/report {\"a\":1}"), server.posted().map { it.toString() })
        }
    }
}
