package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.acm.MetricEvent
import com.moloco.sdk.acm.recorder.EventRecorder
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.error.crash.delivery.CrashDeliveryFailure
import com.moloco.sdk.internal.error.crash.delivery.CrashDeliveryPending
import com.moloco.sdk.internal.error.crash.delivery.CrashDeliveryResult
import com.moloco.sdk.internal.error.crash.delivery.CrashDeliverySuccess

/**
 * Reports crash-report delivery / internal-error metrics to the server.
 *
 * Every entry point is wrapped in `runCatching`: metric emission happens in
 * contexts that must never throw (the JVM uncaught-exception handler, pending
 * delivery work). Failures are swallowed silently — no logging, no re-emission.
 */
internal class CrashMetricsReporter(
    private val recorder: EventRecorder
) {

    fun reportDelivery(result: CrashDeliveryResult, deliveryPath: String) {
        // Any exception from logging or recording is dropped, so delivery work that calls this
        // never fails because of metrics.
        runCatching {
            // A pending result emits nothing; only a final success or failure is counted.
            when (result) {
                is CrashDeliverySuccess -> {
                    MolocoLogger.info(
                        "CrashReportingMetrics",
                        "Crash report delivered via $deliveryPath",
                    )
                    // The success event carries the delivery path tag; the failure event carries
                    // only the reason, not the path.
                    recorder.record(
                        MetricEvent("crash_report_sent")
                            .withTag("result", "success")
                            .withTag("delivery_path", deliveryPath)
                    )
                }
                is CrashDeliveryFailure -> recorder.record(
                    MetricEvent("crash_report_sent")
                        .withTag("result", "failure")
                        .withTag("reason", result.reason),
                )
                is CrashDeliveryPending -> Unit
            }
        }
    }

    /** Internal-failure diagnostics: only the failing `step` is reported. */
    fun reportInternalError(step: String) {
        // Called from the crash handler's catch block, so it must not throw.
        runCatching {
            recorder.record(
                MetricEvent("crash_reporting_internal_error").withTag("step", step),
            )
        }
    }

    /**
     * Reports whether the crash-reporting feature was turned on for this SDK.
     *
     * [result] is `true` once crash reporting has been set up, or `false`
     * when enabling threw.
     */
    fun reportFeatureEnabled(result: Boolean) {
        // Called from both the success and failure branches of enabling, so a throw here must not
        // escape.
        runCatching {
            recorder.record(
                MetricEvent("sdk_feature_enabled").withTag("feature", CRASH_REPORTING_FEATURE).withTag("result", if (result) "success" else "failure"),
            )
        }
    }

    /** Counts an ANR that the exit-history scan found to report (AnrReporter), whether or not it is saved. */
    fun recordAnrDetected() {
        runCatching {
            recorder.record(MetricEvent("anr_detected"))
        }
    }

    companion object {
        internal const val CRASH_REPORTING_FEATURE = "crash_reporting"
    }
}
