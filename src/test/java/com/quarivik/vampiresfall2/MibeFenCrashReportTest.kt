package com.quarivik.vampiresfall2

import android.app.Activity
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.os.Looper
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.stub.ConfigServer
import java.io.ByteArrayInputStream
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
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder
import p.haeg.adapter.AdType

/**
 * The SDK's own crash and ANR reports, as its start sends them to the report server's stand-in. The
 * test stands in the host app's package, so that its own frames count as the app's, not the SDK's.
 */
@RunWith(RobolectricTestRunner::class)
class MibeFenCrashReportTest {

    /**
     * The last run ended in an ANR with the main thread blocked in the SDK's code: the system's
     * exit record carries the threads' dump. The start installs the SDK's uncaught-exception
     * handler, which saves a crash in the SDK's code, and once the configuration (with the report
     * server's address) is in, it sends the saved crash and the main thread's part of the ANR.
     */
    @Test
    fun reportsTheSdksAnrAndCrashAtStart() {
        // The pid in the dump's header matches the exit record's setPid below, and the ANR report
        // is checked to end with "ProcessId = 4242".
        val trace = """
            |----- pid 4242 at 2026-01-01 10:00:00 -----
            |Cmd line: com.quarivik.vampiresfall2
            |
            |"main" prio=5 tid=1 Blocked
            |  | group="main" sCount=1 ucsCount=0 flags=1 obj=0x72a1 self=0xb400
            |  | state=S schedstat=( 1200 300 40 ) utm=90 stm=30 core=2 HZ=100
            |  at p.haeg.adapter.AdRegistry.createConfig(AdRegistry.kt:80)
            |  - waiting to lock <0x0a1b> (a java.lang.Object) held by thread 12
            |  at android.os.Handler.dispatchMessage(Handler.java:102)
            |  at android.os.Looper.loop(Looper.java:288)
            |
            |"Signal Catcher" daemon prio=10 tid=2 Runnable
            |""".trimMargin()
        val application = RuntimeEnvironment.getApplication()
        // The exit record is added before the SDK starts, so that the start finds it among the
        // last run's exits.
        shadowOf(application.getSystemService(ActivityManager::class.java)).addApplicationExitInfo(
            ApplicationExitInfoBuilder.newBuilder()
                .setReason(ApplicationExitInfo.REASON_ANR)
                .setPid(4242)
                .setTraceInputStream(ByteArrayInputStream(trace.toByteArray()))
                .build()
        )
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(application)
            val activity = Robolectric.buildActivity(Activity::class.java).create()
            // There is no completion listener here; the test waits on the posted reports instead.
            MibeFen.initialize(application, AHSdkConfiguration.Builder("example-api-key").build(), null)
            // A thread ends with an exception thrown in the SDK's code.
            Thread { AdType.valueOf("NOT_A_TYPE") }.apply { start(); join() }
            // The app is in the foreground.
            activity.start()
            // This allows up to 60 s for both reports. Robolectric's main looper runs posted work
            // only when idled, so the loop idles it every 20 ms.
            val deadline = System.currentTimeMillis() + 60_000
            while (server.posted().count { it.path == "/api/report" } < 2 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            val reports = server.posted().filter { it.path == "/api/report" }.map { JSONObject(it.body) }
                .associateBy { it.getString("type") }
            assertEquals(setOf("sdk_crash", "sdk_anr"), reports.keys)
            reports.values.forEach { assertEquals("example-api-key", it.getString("key")) }

            val crash = reports.getValue("sdk_crash").getJSONObject("meta").getString("data")
            // AdType.valueOf with an unknown name throws IllegalArgumentException, so the crash
            // data begins with a "crash" line and that class.
            assertTrue(crash, crash.startsWith("crash\njava.lang.IllegalArgumentException"))
            assertTrue(crash, crash.contains("at p.haeg.adapter.AdType.valueOf"))

            val anr = reports.getValue("sdk_anr").getJSONObject("meta").getString("data")
            assertTrue(anr, anr.startsWith("ANR\n"))
            // Only the main thread's block is expected in the ANR data, with its frame in the
            // SDK's package.
            assertTrue(anr, anr.contains("\"main\" prio=5 tid=1 Blocked\n"))
            assertTrue(anr, anr.contains("  at p.haeg.adapter.AdRegistry.createConfig(AdRegistry.kt:80)\n"))
            assertTrue(anr, anr.endsWith("ProcessId = 4242\n"))
        }
    }
}
