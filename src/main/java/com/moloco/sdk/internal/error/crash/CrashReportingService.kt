package com.moloco.sdk.internal.error.crash

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.PowerManager
import androidx.work.ExistingWorkPolicy
import com.moloco.sdk.acm.services.MetricsService
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.configs.CrashReportingConfig
import com.moloco.sdk.internal.error.crash.anr.AnrReporter
import com.moloco.sdk.internal.error.crash.data.CrashReportStore
import com.moloco.sdk.internal.error.crash.data.local.CrashReportDb
import com.moloco.sdk.internal.error.crash.delivery.CrashCallbacks
import com.moloco.sdk.internal.error.crash.delivery.CrashReportDelivery
import com.moloco.sdk.internal.error.crash.delivery.CrashReportSender
import com.moloco.sdk.internal.error.crash.model.CrashMetadata
import com.moloco.sdk.internal.error.crash.model.SentryEvent
import com.moloco.sdk.internal.services.ConfigValue
import com.moloco.sdk.internal.services.DeviceInfoProvider
import com.moloco.sdk.internal.services.PendingScanFactory
import com.moloco.sdk.internal.services.ConfigProvider
import com.moloco.sdk.internal.services.SdkInfoProvider
import com.moloco.sdk.internal.services.SessionInfo
import com.moloco.sdk.internal.services.config.ConfigStore
import com.moloco.sdk.internal.services.usertracker.UserTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.StartupCoordinator
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Entry point for crash and ANR reporting:
 * - [enableReporting] builds the crash metadata, initializes the crash report
 *   database, installs the delivery callbacks, then scans for ANRs and for
 *   unsent reports.
 * - [scanAppExitAnrs] persists ANRs from ApplicationExitInfo records.
 * - [scanPendingReports] sends or enqueues delivery of unsent reports.
 *
 * Input → [CrashReportingConfig] (`enabled` + `url`).
 * Contract → reporting is enabled only while the config is enabled and has a
 * non-blank URL; otherwise [enableReporting] is a no-op.
 *
 * Metadata fields:
 * - application: name, display name, version string, version code.
 * - build type (`debug` / `release` from the host app's FLAG_DEBUGGABLE), SDK UUID.
 * - device: model, manufacturer, architecture (first supported ABI), locale,
 *   screen width/height, emulator flag, os build, api level, VM version,
 *   region (country of the default locale).
 * - `idfa` (may be null) and `idfv`.
 * - power-save mode (failures → `"false"`) and process id.
 *
 * Thread-safety:
 * - [scanAppExitAnrs] reads [eventProcessor], which is volatile and only
 *   assigned by [enableReporting].
 * - [enableReporting] is guarded by [enableInProgress]; a concurrent call
 *   that loses the race returns early.
 */
internal class CrashReportingService(
    private val context: Context,
    private val metricsService: MetricsService,
    private val crashDataStore: CrashReportStore,
    private val crashDelivery: CrashReportDelivery,
    private val pendingDelivery: CrashReportSender,
    private val configStore: ConfigStore,
    private val deviceInfo: DeviceInfoProvider,
    private val appInfo: SdkInfoProvider,
    private val sessionInfo: SessionInfo,
    private val sdkInfo: PendingScanFactory,
    private val userTracker: UserTracker,
    private val crashMetrics: CrashMetricsReporter,
    private val anrReporter: AnrReporter?,
) {

    /** Set by [enableReporting]; used by [scanAppExitAnrs]. */
    @Volatile
    internal var eventProcessor: CrashEventProcessor? = null

    /**
     * SupervisorJob keeps one failed child from cancelling sibling coroutines in a scope.
     */
    private val scopeFactory: () -> CoroutineScope = { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
    private val sdkUuid: String = "00000000-0000-0000-0000-000000000000"

    /** Serializes [enableReporting]; cleared only if the enable work throws. */
    private val enableInProgress = AtomicBoolean(false)

    /**
     * Declared alongside the enable guard, but no method here reads or sets it.
     */
    private val scanInProgress = AtomicBoolean(false)

    /**
     * Builds the server payload model from the current providers.
     */
    private fun buildReportModel(idfa: String?, idfv: String): CrashMetadata {
        val deviceInfo = deviceInfo.get()
        val appInfo = appInfo.get()
        val sessionInfo = sessionInfo.get()

        return CrashMetadata(
            proguardUuid = sdkUuid,
            appIdentifier = deviceInfo.name,
            appName = deviceInfo.displayName,
            appVersion = deviceInfo.version,
            appVersionCode = deviceInfo.versionCode,
            buildType = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                "debug"
            } else {
                "release"
            },
            deviceModel = appInfo.model,
            deviceManufacturer = appInfo.manufacturer,
            deviceArch = Build.SUPPORTED_ABIS?.firstOrNull().orEmpty(),
            deviceLocale = Locale.getDefault().toString(),
            screenWidthPixels = sessionInfo.screenWidth,
            screenHeightPixels = sessionInfo.screenHeight,
            isSimulator = Build.FINGERPRINT?.contains("generic") == true ||
                Build.FINGERPRINT?.contains("emulator") == true ||
                Build.MODEL?.contains("Emulator") == true ||
                Build.MODEL?.contains("sdk_gphone") == true ||
                Build.HARDWARE?.contains("ranchu") == true ||
                Build.HARDWARE?.contains("goldfish") == true,
            osBuild = Build.DISPLAY ?: "",
            apiLevel = appInfo.apiLevel,
            runtimeVersion = System.getProperty("java.vm.version"),
            regionFormat = Locale.getDefault().country,
            idfa = idfa,
            idfv = idfv,
            lowPowerModeEnabled = runCatching {
                (context.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isPowerSaveMode == true
            }.getOrDefault(false).toString(),
            pid = android.os.Process.myPid().toString(),
        )
    }

    /**
     * Sends or enqueues delivery of unsent crash reports. Called from
     * [enableReporting]. Failures are logged and reported as `pending_scan`.
     */
    @Suppress("TooGenericExceptionCaught")
    suspend fun scanPendingReports() {
        // The scan is skipped while this config key is present.
        val disableScan = configStore.configs
            .containsKey("CrashReportingInitScanDeliveryDisabled")
        if (disableScan) {
            return
        }
        try {
            // Either sends every pending report now, or hands them to the delivery queue for
            // later.
            if (StartupCoordinator.isImmediatePendingDeliveryEnabled(configStore)) {
                pendingDelivery.sendAllPending(tag = "app_start_scan")
            } else {
                crashDelivery.enqueuePendingReports()
            }
        } catch (t: Throwable) {
            // Failures are caught so a failed scan does not undo an enable that already succeeded.
            MolocoLogger.error(TAG, "Pending crash report scan failed", t)
            crashMetrics.reportInternalError("pending_scan")
        }
    }

    /**
     * Turns crash reporting on when [config] is enabled, initializes the crash
     * report database, installs the delivery callbacks and scans for ANRs and
     * unsent reports.
     *
     * No-ops (returns without enabling) when the config is disabled or has a
     * blank URL.
     */
    @Suppress("TooGenericExceptionCaught")
    internal suspend fun enableReporting(config: CrashReportingConfig) {
        if (!config.enabled || config.url.isBlank()) {
            return
        }
        // Only the first caller proceeds; the flag stays set after a successful enable, so later
        // calls return here and reporting is set up once per instance.
        if (!enableInProgress.compareAndSet(false, true)) {
            return
        }
        try {
            // A resolved value that is not a ConfigValue gives a null idfa, which the metadata
            // accepts.
            val idfa = ((sdkInfo as ConfigProvider).resolve() as? ConfigValue)?.value // may be null, this is expected
            val idfv = userTracker.userId()
            val payloadModel = buildReportModel(idfa = idfa, idfv = idfv)

            // The database is initialized before the callbacks below, because those callbacks
            // write through the store.
            CrashReportDb.initialize(context)

            // Storage is now ready: install the delivery callbacks.
            CrashCallbacks.reportHandler = { report -> crashDelivery.deliver(report as SentryEvent, config.url) }
            CrashCallbacks.logHandler = { line -> crashDataStore.addLog(line as String) }
            CrashCallbacks.createReportSender = { pendingDelivery }
            CrashCallbacks.createReportDelivery = { crashDelivery }

            // The processor is published only after the metadata is built, so the ANR scan below
            // always finds a processor.
            eventProcessor = CrashEventProcessor(config.url, payloadModel)
            crashMetrics.reportFeatureEnabled(result = true)
            MolocoLogger.info(TAG, "Crash reporting enabled — endpoint=${config.url}")

            // The ANR scan runs after the processor is set; called earlier it would return without
            // doing anything.
            scanAppExitAnrs(config.url)
            scanPendingReports()
        } catch (t: Throwable) {
            crashMetrics.reportFeatureEnabled(result = false)
            MolocoLogger.error(TAG, "Crash reporting enable failed", t)
            // Clearing the flag only on failure lets a later call retry enabling.
            enableInProgress.set(false)
        }
    }

    /**
     * Persists application-not-responding reports collected from
     * ApplicationExitInfo history. No-op without an ANR reporter or until
     * reporting is enabled (i.e. until a processor exists to supply metadata).
     * Failures are reported as `crash_reporting_internal_error` (`anr_scan`).
     */
    @Suppress("TooGenericExceptionCaught")
    internal fun scanAppExitAnrs(url: String) {
        val reporter = anrReporter ?: return
        try {
            // Before reporting is enabled there is no metadata, so the scan is skipped.
            val processor = eventProcessor ?: return
            @Suppress("UNCHECKED_CAST")
            val metadata = processor.metadata as CrashMetadata
            val persistedCount = reporter.reportAnrs(
                metadata = metadata,
                endpointUrl = url,
            ) { rowId, eventId ->
                crashDelivery.enqueueDelivery(ExistingWorkPolicy.KEEP, eventId, rowId, 0L)
            }
            // Nothing is logged when no ANR reports were persisted.
            if (persistedCount > 0) {
                MolocoLogger.info(TAG, "Persisted $persistedCount ANR report(s) from ApplicationExitInfo")
            }
        } catch (t: Throwable) {
            MolocoLogger.error(TAG, "ANR scan failed", t)
            crashMetrics.reportInternalError("anr_scan")
        }
    }

    internal companion object {
        const val TAG = "CrashReportingService"
    }
}
