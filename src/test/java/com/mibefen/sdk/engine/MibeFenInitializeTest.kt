package com.mibefen.sdk.engine

import android.os.Looper
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.configuration.AHSdkDebug
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import com.mibefen.stub.ConfigServer
import java.io.ByteArrayOutputStream
import java.net.URL
import java.nio.file.Files
import java.nio.file.Paths
import java.util.zip.GZIPOutputStream
import javax.net.ssl.HttpsURLConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import p.haeg.adapter.AdConfigHolder
import p.haeg.adapter.InitStatus
import p.haeg.adapter.MibeFenInternal

@RunWith(RobolectricTestRunner::class)
class MibeFenInitializeTest {

    /**
     * The stand-in answers the SDK config request the way HttpRequestTask makes it (an
     * HttpsURLConnection to "https:" + apiUrl + "sdk_config/android") and records what is posted.
     */
    @Test
    fun standInServesTheConfigurationAndRecordsPosts() {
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
            val zipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write("{\"a\":1}".toByteArray()) } }
            post.outputStream.use { it.write(zipped.toByteArray()) }
            assertEquals(200, post.responseCode)
            assertEquals(listOf("POST /api/report {\"a\":1}"), server.posted().map { it.toString() })
        }
    }

    /**
     * initialize keeps the application context, follows the activities, takes the configuration,
     * and tells the listener once, on the main thread, how the start-up ended; the engine's state
     * agrees with what it was told.
     */
    @Test
    fun initializeTellsTheListenerOnce() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            val application = RuntimeEnvironment.getApplication()
            server.setAsApiUrl(application)
            val outcomes = mutableListOf<Any>()
            val configuration = AHSdkConfiguration.Builder("example-api-key").withDebugConfig(AHSdkDebug(true)).build()

            MibeFen.initialize(application, configuration, object : OnMibeFenInitializationCompleteListener {
                override fun onSuccess() {
                    assertSame(Looper.getMainLooper(), Looper.myLooper())
                    outcomes += "success"
                }

                override fun onFailure(reason: InitializationFailureReason) {
                    assertSame(Looper.getMainLooper(), Looper.myLooper())
                    outcomes += reason
                }
            })

            assertSame(application, MibeFen.getContext())
            assertTrue(ForegroundActivityManager.started())
            assertSame(configuration, MibeFenInternal.sdkConfiguration)
            assertTrue(MibeFenInternal.isDebugEnabled())
            assertEquals("example-api-key", AdConfigHolder.apiKey)

            val deadline = System.currentTimeMillis() + 30_000
            while (outcomes.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, outcomes.size)
            when (val outcome = outcomes.single()) {
                "success" -> assertEquals(InitStatus.InitializationSucceeded, MibeFenInternal.initState)
                else -> {
                    assertEquals(InitStatus.InitializationFailed, MibeFenInternal.initState)
                    assertNotNull((outcome as InitializationFailureReason).readableHumanReason)
                }
            }
        }
    }
}
