/*
 * Saves crash reports through the store and schedules a WorkManager upload job for each one, using
 * one unique job per event id. deliver saves a new report and enqueues it with no delay.
 * enqueuePendingReports re-enqueues the stored reports that the store returns for the current
 * time, each delayed until its own next attempt time. enqueueDelivery builds every request with a
 * network requirement, exponential backoff and the row and event ids as input data, which
 * CrashReportUploadWorker reads back through the shared keys.
 */
package com.moloco.sdk.internal.error.crash.delivery

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.workDataOf
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.error.crash.data.CrashReportStore
import com.moloco.sdk.internal.error.crash.model.SentryEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport
import java.util.concurrent.TimeUnit

internal class CrashReportDelivery(
    private val transport: PersistentTransport,
    private val repository: CrashReportStore,
) {

    /**
     * A lambda rather than a stored value, so each call reads the clock again; each loop pass
     * reads it twice.
     */
    private val now: () -> Long = { System.currentTimeMillis() }

    suspend fun enqueuePendingReports() {
        for (stored in repository.getDueReports(now())) {
            // The remaining wait is floored at zero: a report due 5000 ms from now waits 5000 ms,
            // and one already overdue runs at once.
            val delayMs = (stored.nextAttemptAt - now()).coerceAtLeast(0L)
            enqueueDelivery(
                policy = ExistingWorkPolicy.KEEP,
                eventId = stored.eventId,
                rowId = stored.rowId,
                delayMs = delayMs,
            )
        }
    }

    /**
     * Stores [report], the crash payload that CrashCallbacks.reportHandler is given, for [endpoint]
     * and schedules its upload at once.
     */
    fun deliver(report: SentryEvent, endpoint: String) {
        // When save returns null, nothing is enqueued.
        val rowId = repository.save(report, report.contexts.app.appVersion, endpoint, now()) ?: return
        // With KEEP, a job already queued for this eventId stays and this request is dropped.
        enqueueDelivery(ExistingWorkPolicy.KEEP, report.eventId, rowId, 0L)
    }

    fun enqueueDelivery(
        policy: ExistingWorkPolicy,
        eventId: String,
        rowId: Long,
        delayMs: Long,
    ) {
        try {
            val request = OneTimeWorkRequestBuilder<CrashReportUploadWorker>()
                .setConstraints(
                    Constraints(
                        requiredNetworkType = NetworkType.CONNECTED,
                    ),
                )
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30_000, TimeUnit.MILLISECONDS)
                .setInputData(
                    workDataOf(
                        KEY_ROW_ID to rowId,
                        KEY_EVENT_ID to eventId,
                    ),
                )
                .apply {
                    // A zero or negative delay leaves the request with no initial delay.
                    if (delayMs > 0L) {
                        setInitialDelay(delayMs, TimeUnit.MILLISECONDS)
                    }
                }
                .build()
            // The unique name comes from eventId alone, so every enqueue for one event competes
            // under the same name and the policy decides the outcome.
            transport.workManager.enqueueUniqueWork(
                "moloco_crash_report_$eventId",
                policy,
                request,
            )
        } catch (t: Throwable) {
            // Failures are logged and not rethrown, so callers always return normally.
            MolocoLogger.error("CrashReportDelivery", "Failed to enqueue crash report delivery", t)
        }
    }

    companion object {
        /**
         * The worker reads its input data back with these keys.
         */
        const val KEY_ROW_ID = "crash_report_row_id"
        const val KEY_EVENT_ID = "crash_report_event_id"
    }
}
