package com.moloco.example;

import android.content.Context;

import androidx.work.WorkManager;

import com.moloco.sdk.acm.eventprocessing.EventProcessor;
import com.moloco.sdk.acm.services.MetricsService;
import com.moloco.sdk.internal.configs.CrashReportingConfig;
import com.moloco.sdk.internal.configs.OperationalMetricsConfig;
import com.moloco.sdk.internal.error.crash.CrashConfig;
import com.moloco.sdk.internal.error.crash.CrashDetectorService;
import com.moloco.sdk.internal.error.crash.CrashExceptionHandler;
import com.moloco.sdk.internal.error.crash.CrashMetricsReporter;
import com.moloco.sdk.internal.error.crash.CrashReportingService;
import com.moloco.sdk.internal.error.crash.ReportingCrashRecorder;
import com.moloco.sdk.internal.error.crash.anr.AnrReporter;
import com.moloco.sdk.internal.error.crash.anr.ContextHolder;
import com.moloco.sdk.internal.error.crash.anr.StackTraceParser;
import com.moloco.sdk.internal.error.crash.data.CrashReportStore;
import com.moloco.sdk.internal.error.crash.data.network.CrashReportNetwork;
import com.moloco.sdk.internal.error.crash.delivery.CrashReportDelivery;
import com.moloco.sdk.internal.error.crash.delivery.CrashReportSender;
import com.moloco.sdk.internal.services.ConfigProvider;
import com.moloco.sdk.internal.services.DeviceInfoProvider;
import com.moloco.sdk.internal.services.PendingScanFactory;
import com.moloco.sdk.internal.services.SdkInfoProvider;
import com.moloco.sdk.internal.services.SessionInfo;
import com.moloco.sdk.internal.services.config.ConfigStore;
import com.moloco.sdk.internal.services.usertracker.UserTracker;
import com.moloco.sdk.publisher.ServiceSupplier;
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport;
import com.moloco.stub.CrashEndpointServer;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The part of the SDK's start-up in the crash reporting, which the tree lacks: it builds CrashReportingService from its
 * parts, enables it with the crash endpoint of the SDK configuration and installs the uncaught-exception handler. A
 * crash of the SDK's own code on a worker thread is stored while the cached configuration holds uploads back; the next
 * start's scanPendingReports hands it to the upload worker, which sends it. Robolectric stands in for the device,
 * CrashEndpointServer (stubs/com/moloco/stub) for the crash and metrics endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportingExample {

    // The defaults of the SDK configuration's crash-reporting limits.
    private static final CrashConfig LIMITS = new CrashConfig(20, 10, 5, 40, 250, 20, TimeUnit.DAYS.toMillis(10));

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The server starts with each test instance, and the try-with-resources in the test closes it.
     */
    private final CrashEndpointServer server = CrashEndpointServer.Companion.start();
    /**
     * Both starts share this store, so the report stored during the first start is the one the
     * second start delivers.
     */
    private final CrashReportStore store = new CrashReportStore(() -> LIMITS);
    private final MetricsService metrics =
            new MetricsService(context, new OperationalMetricsConfig(server.url("/metrics"), 0));
    private final CrashMetricsReporter crashMetrics = new CrashMetricsReporter(metrics);

    @Test
    public void crashThenStartAgain() throws Exception {
        // Closing an existing final variable in try-with-resources stops the server even when the
        // test throws.
        try (server) {
            // First start: the SDK configuration that the SDK last cached holds the uploads back.
            cacheDeliveryEnabled(false);
            CrashDetectorService detector = start();
            // The start-up installs the SDK's handler in front of the app's own (on a device, the one that ends it).
            Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
            // On a device the previous handler ends the process; here it only prints, so the test
            // can go on.
            detector.setPreviousHandler((thread, e) -> System.out.println("The app's handler got: " + e));
            Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(detector));
            // A crash in the SDK's own code (only those are reported): a service that this build has none for.
            Thread worker = new Thread(() -> new ServiceSupplier(1).invoke());
            worker.start();
            // The join makes sure the crash is recorded before the old handler is put back.
            worker.join();
            Thread.setDefaultUncaughtExceptionHandler(before);
            // The upload that the crash scheduled stops there (the worker logs why); the report stays in the store.
            await(() -> !ShadowLog.getLogsForTag("CrashReportUploadWorker").isEmpty());
            System.out.println("Reports in the store after the crash: " + store.getAllPending(Long.MAX_VALUE).size());

            // Next start: the SDK configuration lets the upload worker deliver.
            cacheDeliveryEnabled(true);
            // The returned detector is not needed here. This start matters for its scan of pending
            // reports, which hands the stored report to the upload worker.
            start();
            // An empty store means the upload went through.
            await(() -> store.getAllPending(Long.MAX_VALUE).isEmpty());
            for (CrashEndpointServer.Request post : server.posted()) {
                // Posts to the metrics endpoint are skipped.
                if (!post.getPath().equals("/crash")) continue;
                // The body is split into lines, and the third line holds the event's JSON. A body
                // of fewer than three lines would throw ArrayIndexOutOfBoundsException. Only the
                // first exception value is read.
                JSONObject exception = new JSONObject(post.getBody().split("\n")[2])
                        .getJSONObject("exception").getJSONArray("values").getJSONObject(0);
                System.out.println("Crash endpoint stand-in received: POST " + post.getPath() + " "
                        + exception.getString("type") + ": " + exception.getString("value"));
            }
            System.out.println("Reports left in the store: " + store.getAllPending(Long.MAX_VALUE).size());
        }
    }

    /**
     * What the SDK's start-up builds and enables, with the endpoints of its configuration at the stand-in; returns what
     * its uncaught-exception handler works with.
     */
    private CrashDetectorService start() throws InterruptedException {
        // Each start builds a new delivery, but it always works over the shared store.
        CrashReportDelivery delivery =
                new CrashReportDelivery(new PersistentTransport(WorkManager.getInstance(context)), store);
        CrashReportSender sender = new CrashReportSender(store, new CrashReportNetwork(),
                () -> new DeviceInfoProvider(context).get().getVersion(), () -> true, () -> LIMITS, (result, tag) -> {
                    // Only non-null results are reported to the metrics.
                    if (result != null) crashMetrics.reportDelivery(result, tag);
                    // A Kotlin lambda that returns Unit needs Unit.INSTANCE when it is written in
                    // Java.
                    return Unit.INSTANCE;
                });
        CrashReportingService service = new CrashReportingService(context, metrics, store, delivery, sender,
                new ConfigStore(Map.of()), new DeviceInfoProvider(context), new SdkInfoProvider(),
                new SessionInfo(context), new NoAdvertisingId(), new Install(), crashMetrics, new AnrReporter(
                        new EventProcessor(context), new ContextHolder(context), new StackTraceParser(), store,
                        crashMetrics, () -> LIMITS));
        // enableReporting is internal to the module, so Java sees it under the module's name.
        CrashReportingConfig config = new CrashReportingConfig(true, server.url("/crash"));
        // runBlocking waits for the suspending enable to finish, so reporting is on before the
        // detector is built.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> service.enableReporting$mibefen_sdk(config, continuation));
        return new CrashDetectorService(new ReportingCrashRecorder(service, () -> LIMITS), crashMetrics);
    }

    /** The SDK configuration's flag that lets the upload worker deliver, as the SDK caches it. */
    private void cacheDeliveryEnabled(boolean enabled) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the flag is stored before the
        // following start reads it.
        context.getSharedPreferences("moloco_crash_reporting", 0).edit()
                .putBoolean("wm_delivery_enabled", enabled).commit();
    }

    /** Waits until the condition holds, 30 s at most. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The wait gives up after 30 s without failing.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) Thread.sleep(20);
    }

    /** The advertising id, which the device withholds here. */
    private static class NoAdvertisingId implements PendingScanFactory, ConfigProvider {
        @Override
        public Object resolve(Continuation<? super Object> continuation) {
            // Returning a value instead of suspending completes the call at once, and the null
            // result stands for no advertising id.
            return null;
        }
    }

    /** The app-scoped id of this install. */
    private static class Install implements UserTracker {
        @Override
        public String userId() {
            // The same id is used in both starts.
            return "example-install";
        }

        @Override
        public Object trackUser(Continuation<? super Unit> continuation) {
            // Returning Unit.INSTANCE completes the suspending call without suspending.
            return Unit.INSTANCE;
        }
    }
}
