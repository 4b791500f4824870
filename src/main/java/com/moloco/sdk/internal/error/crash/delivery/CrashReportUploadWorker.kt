/*
 * A coroutine worker that uploads one stored crash report, identified by the row id and event id
 * in its input data. It first checks a cached delivery flag in SharedPreferences. If the flag is
 * false, the work fails; if it is unknown, the work retries up to the cap; if it is true, a sender
 * from CrashCallbacks delivers the row and its outcome is mapped to a Result. A pending outcome
 * with a future time is not left to WorkManager backoff: it becomes a new delayed job under the
 * same unique name. Any thrown error also retries up to the cap.
 */
package com.moloco.sdk.internal.error.crash.delivery

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.moloco.sdk.internal.MolocoLogger

internal class CrashReportUploadWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        return try {
            // -1 marks a missing row id.
            val rowId = inputData.getLong(CrashReportDelivery.KEY_ROW_ID, -1L)
            val eventId = inputData.getString(CrashReportDelivery.KEY_EVENT_ID)

            // wm_delivery_enabled is a best-effort cached SDK config flag. null means config is
            // not known yet, so SharedPreferences.getBoolean() must not run.
            val deliveryEnabled = runCatching {
                // Mode 0 is MODE_PRIVATE. Errors while reading are caught by runCatching and
                // become null, which is handled the same as an unknown config.
                applicationContext.getSharedPreferences("moloco_crash_reporting", 0)
                    .let { prefs -> if (prefs.contains("wm_delivery_enabled")) prefs.getBoolean("wm_delivery_enabled", false) else null }
            }.getOrNull()

            when (deliveryEnabled) {
                false -> {
                    MolocoLogger.info(TAG, "Crash report delivery disabled by last-known config — stopping")
                    Result.failure()
                }
                null -> {
                    MolocoLogger.info(TAG, "Crash report delivery deferred — config not yet known")
                    // runAttemptCount starts at 0, so counts 0 to 9 retry and count 10 fails,
                    // which is 11 runs in all.
                    if (runAttemptCount >= retryCap) Result.failure() else Result.retry()
                }
                true -> {
                    // Missing ids return success, so WorkManager does not rerun a job that cannot
                    // be served.
                    if (rowId == -1L || eventId == null) return Result.success()

                    val sender = CrashCallbacks.createReportSender(applicationContext)

                    when (val res = sender.deliverAndNotify(rowId, "workmanager")) {
                        is CrashDeliverySuccess -> Result.success()
                        is CrashDeliveryFailure -> {
                            MolocoLogger.info(TAG, "Crash report dropped: ${res.reason}")
                            // A dropped report counts as success, so WorkManager stops retrying
                            // it.
                            Result.success()
                        }
                        is CrashDeliveryPending -> scheduleRetry(
                            eventId = eventId,
                            rowId = rowId,
                            notBefore = res.retryAt,
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            MolocoLogger.error(TAG, "Crash report delivery attempt failed", t)
            if (runAttemptCount >= retryCap) Result.failure() else Result.retry()
        }
    }

    /**
     * Example: with notBefore 60000 ms ahead, a follow-up job delayed 60000 ms is enqueued and
     * this run succeeds. With null or a past time, WorkManager retries on its 30 s exponential
     * backoff.
     */
    fun scheduleRetry(eventId: String, rowId: Long, notBefore: Long?): Result {
        val now = System.currentTimeMillis()
        return if (notBefore != null && notBefore > now) {
            // This worker still holds the unique name, so APPEND_OR_REPLACE chains the new request
            // after it.
            CrashCallbacks.createReportDelivery(applicationContext).enqueueDelivery(
                policy = ExistingWorkPolicy.APPEND_OR_REPLACE,
                eventId = eventId,
                rowId = rowId,
                delayMs = notBefore - now,
            )
            // The follow-up job carries the retry, so this run ends without failing.
            Result.success()
        } else {
            Result.retry()
        }
    }

    companion object {
        private const val TAG = "CrashReportUploadWorker"
        private const val retryCap = 10
    }
}
