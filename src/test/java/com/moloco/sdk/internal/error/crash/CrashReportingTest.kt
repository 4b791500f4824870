/*
 * Builds the crash-reporting graph by hand as fields: a store read with fixed limits, metrics sent
 * to a local endpoint server, WorkManager-backed delivery, a sender and the CrashReportingService
 * over all of them. JUnit makes a new instance for each test, so each test gets its own server,
 * store and service, and @After closes the server. Reports pass from the store to the delivery
 * work or the sender, which posts them to /crash. The sender's result callback feeds the crash
 * metrics, which post to /metrics. The upload worker sends only once the cached preference flag is
 * set, so tests that expect a post call cacheDeliveryEnabled before enabling reporting.
 */
package com.moloco.sdk.internal.error.crash

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.moloco.sdk.acm.eventprocessing.EventProcessor
import com.moloco.sdk.acm.services.MetricsService
import com.moloco.sdk.internal.configs.CrashReportingConfig
import com.moloco.sdk.internal.configs.OperationalMetricsConfig
import com.moloco.sdk.internal.error.crash.anr.AnrReporter
import com.moloco.sdk.internal.error.crash.anr.ContextHolder
import com.moloco.sdk.internal.error.crash.anr.StackTraceParser
import com.moloco.sdk.internal.error.crash.data.CrashReportStore
import com.moloco.sdk.internal.error.crash.data.local.CrashReportDb
import com.moloco.sdk.internal.error.crash.data.network.CrashReportNetwork
import com.moloco.sdk.internal.error.crash.delivery.CrashDeliveryFailure
import com.moloco.sdk.internal.error.crash.delivery.CrashDeliveryPending
import com.moloco.sdk.internal.error.crash.delivery.CrashReportDelivery
import com.moloco.sdk.internal.error.crash.delivery.CrashReportSender
import com.moloco.sdk.internal.services.ConfigProvider
import com.moloco.sdk.internal.services.DeviceInfoProvider
import com.moloco.sdk.internal.services.PendingScanFactory
import com.moloco.sdk.internal.services.SdkInfoProvider
import com.moloco.sdk.internal.services.SessionInfo
import com.moloco.sdk.internal.services.config.ConfigStore
import com.moloco.sdk.internal.services.usertracker.UserTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport
import com.moloco.stub.CrashEndpointServer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder

/**
 * The crash reporting from its start: the services that the SDK's start-up builds, the uncaught-exception handler
 * that it installs and CrashReportingService.enableReporting, with a stand-in for the crash and metrics endpoints.
 */
@RunWith(RobolectricTestRunner::class)
class CrashReportingTest {

    /**
     * Starting the server at field initialization means every test has a live endpoint before its
     * first line runs.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = CrashEndpointServer.start()
    private val crashUrl = server.url("/crash")

    // The defaults of the SDK configuration's crash-reporting limits.
    private val limits = CrashConfig(20, 10, 5, 40, 250, 20, TimeUnit.DAYS.toMillis(10))
    /**
     * The store and the other parts get the limits through lambdas, so they read the same
     * CrashConfig each time.
     */
    private val store = CrashReportStore { limits }
    private val metrics = MetricsService(context, OperationalMetricsConfig(server.url("/metrics"), 0))
    private val crashMetrics = CrashMetricsReporter(metrics)
    private val delivery = CrashReportDelivery(PersistentTransport(WorkManager.getInstance(context)), store)
    /**
     * Arguments: the store, the network, the app version read on each call, an always-true check
     * and the limits. The trailing lambda passes each non-null delivery result and its path to the
     * crash metrics, and that is how crash_report_sent reaches /metrics. Null results are dropped.
     */
    private val sender = CrashReportSender(
        store, CrashReportNetwork(), { DeviceInfoProvider(context).get().version }, { true }, { limits },
    ) { result, path -> result?.let { crashMetrics.reportDelivery(it, path) } }
    /**
     * One object serves as both PendingScanFactory and ConfigProvider, and it resolves to null.
     */
    private val advertisingId = object : PendingScanFactory, ConfigProvider {
        override suspend fun resolve(): Any? = null
    }
    /**
     * A fixed install id, and tracking does nothing.
     */
    private val userTracker = object : UserTracker {
        override fun userId() = "install-1"
        override suspend fun trackUser() = Unit
    }
    private val service = CrashReportingService(
        context, metrics, store, delivery, sender, ConfigStore(emptyMap()), DeviceInfoProvider(context),
        SdkInfoProvider(), SessionInfo(context), advertisingId, userTracker, crashMetrics,
        AnrReporter(EventProcessor(context), ContextHolder(context), StackTraceParser(), store, crashMetrics) { limits },
    )

    @After
    fun stopServer() = server.close()

    /**
     * enableReporting suspends, and runBlocking holds the test until it returns. The report
     * endpoint is crashUrl, so reports post to this test's server.
     */
    private fun enableReporting() = runBlocking { service.enableReporting(CrashReportingConfig(true, crashUrl)) }

    /** The SDK configuration's flag that lets the upload worker deliver, as the SDK caches it. */
    private fun cacheDeliveryEnabled() {
        // commit() writes synchronously, so the flag is stored before enableReporting or the
        // worker reads it. apply() would write in the background. Mode 0 is Context.MODE_PRIVATE.
        context.getSharedPreferences("moloco_crash_reporting", 0).edit().putBoolean("wm_delivery_enabled", true).commit()
    }

    /**
     * Stores a minimal JSON payload under the current app version, the test's /crash endpoint and
     * the present time. The !! makes the test fail at once if save returns null.
     */
    private fun saveReport(eventId: String): Long =
        store.save(
            """{"event_id":"$eventId","platform":"java"}""",
            DeviceInfoProvider(context).get().version,
            crashUrl,
            System.currentTimeMillis(),
        )!!

    /**
     * Returns the first non-null value. After 10 s, check throws IllegalStateException naming what
     * was awaited. Unlike a looper-idling wait, this only sleeps, so it suits work on background
     * threads.
     */
    private fun <T : Any> await(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /**
     * takeIf returns null until at least count posts have gone to path, and null keeps await
     * polling. Once at least count have arrived, it returns all of them.
     */
    private fun postsTo(path: String, count: Int) =
        await("$count posts to $path") { server.posted().filter { it.path == path }.takeIf { it.size >= count } }

    @Test
    fun uncaughtExceptionIsStoredAndPassedOnToThePreviousHandler() {
        enableReporting()
        val passedOn = AtomicReference<Throwable>()
        // The app's handler is saved here and restored in finally, so a failure cannot leave the
        // test handler installed for later tests.
        val appHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Records what the SDK's handler passes on. The next lines make this the detector's
        // previous handler.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn.set(e) }
        try {
            // What the SDK's start-up task installs.
            val detector = CrashDetectorService(ReportingCrashRecorder(service) { limits }, crashMetrics)
            // The order matters: the previous handler must be read before the SDK's handler
            // replaces it. Otherwise the detector would pass crashes to itself instead of to the
            // recording handler.
            detector.previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(CrashExceptionHandler(detector))

            val crash = IllegalStateException("boom")
            // The uncaught-exception handler runs on the dying thread before it ends. join
            // therefore ensures the handler chain has finished before the assertion.
            Thread { throw crash }.apply { start() }.join()
            assertSame(crash, passedOn.get())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(appHandler)
        }
        // The upload waits for the configuration's delivery flag, so the report stays in the store.
        val stored = store.getAllPending(Long.MAX_VALUE).single()
        assertEquals(crashUrl, stored.endpoint)
        // The payload is the failure message, so a mismatch shows what was stored.
        assertTrue(stored.payload, """"type":"IllegalStateException"""" in stored.payload && """"value":"boom"""" in stored.payload)
    }

    @Test
    fun enableReportingSchedulesThePendingReportsAndTheExitAnrs() {
        // With the delivery flag cached and the database initialized, the report saved next is
        // pending before reporting starts.
        cacheDeliveryEnabled()
        CrashReportDb.initialize(context)
        saveReport("previousrun")
        // A thread dump in the usual ANR form: the main thread blocked in Renderer.draw under
        // Looper.loop.
        val trace = "\"main\" prio=5 tid=1 Blocked\n" +
            "  at com.moloco.sdk.internal.Renderer.draw(Renderer.kt:42)\n" +
            "  at android.os.Looper.loop(Looper.java:288)\n"
        // The shadow ActivityManager returns this exit as a past ANR from 60 s ago, with the trace
        // as its stream.
        shadowOf(context.getSystemService(ActivityManager::class.java)).addApplicationExitInfo(
            ApplicationExitInfoBuilder.newBuilder()
                .setReason(ApplicationExitInfo.REASON_ANR)
                .setTimestamp(System.currentTimeMillis() - 60_000)
                .setTraceInputStream(trace.byteInputStream())
                .build(),
        )

        enableReporting()

        // Two posts are expected, one from the stored report and one from the ANR exit. They may
        // arrive in either order, so each is matched with any.
        val bodies = postsTo("/crash", 2).map { it.body }
        assertTrue(bodies.any { "previousrun" in it })
        assertTrue(bodies.any { "ApplicationNotResponding" in it && "com.moloco.sdk.internal.Renderer" in it })
        // Both delivered reports leave the store, so getAllPending ends empty.
        await("the store to empty") { store.getAllPending(Long.MAX_VALUE).takeIf { it.isEmpty() } }
    }

    @Test
    fun uploadWorkerSendsTheStoredReportAndKeepsItWhenRateLimited() {
        cacheDeliveryEnabled()
        enableReporting()
        val sent = saveReport("sent")
        // Enqueues an upload of the stored row with no delay. KEEP with the unique name "sent"
        // keeps any upload already queued under that name.
        delivery.enqueueDelivery(ExistingWorkPolicy.KEEP, "sent", sent, 0L)
        val envelope = postsTo("/crash", 1).single().body.lines()
        assertEquals("sent", Regex(""""event_id":"(\w+)"""").find(envelope[0])!!.groupValues[1])
        assertEquals("""{"event_id":"sent","platform":"java"}""", envelope[2])
        await("the store to drop it") { Unit.takeIf { store.getById(sent) == null } }
        await("the delivery metric") { server.posted().find { it.path == "/metrics" && "crash_report_sent" in it.body } }

        // From here the server answers 429 with a Retry-After of 120 s.
        server.status = 429
        server.retryAfterSeconds = 120
        val limited = saveReport("limited")
        delivery.enqueueDelivery(ExistingWorkPolicy.KEEP, "limited", limited, 0L)
        // With a 120 s retry, the next attempt lands about 120,000 ms ahead. The check asks only
        // for more than 60,000 ms, which leaves slack for slow runs.
        val kept = await("a later attempt time") {
            store.getById(limited)?.takeIf { it.nextAttemptAt > System.currentTimeMillis() + 60_000 }
        }
        assertEquals(1, kept.attempts)
    }

    /** A 5xx or no answer is worth another attempt: the report stays, the attempt counted; a 4xx drops it. */
    @Test
    fun serverErrorKeepsTheReportAndRefusalDropsIt() {
        CrashReportDb.initialize(context)
        // The sender is called directly, without WorkManager. Under 503 the result is pending with
        // null and the row stays with attempts 1.
        server.status = 503
        val id = saveReport("retry")
        assertEquals(CrashDeliveryPending(null), runBlocking { sender.deliverReport(id) })
        assertEquals(1, store.getById(id)!!.attempts)

        // The same row under 400 gives api_error and is deleted.
        server.status = 400
        assertEquals(CrashDeliveryFailure("api_error"), runBlocking { sender.deliverReport(id) })
        assertNull(store.getById(id))
    }
}
