package com.moloco.sdk.internal.error.crash.delivery

/** Outcome of one attempt to deliver a stored crash report. */
sealed interface CrashDeliveryResult

/** The endpoint accepted the report; it is gone from the store. */
object CrashDeliverySuccess : CrashDeliveryResult

/** The report was dropped without being delivered, for [reason] (e.g. "expired", "api_error"). */
data class CrashDeliveryFailure(val reason: String) : CrashDeliveryResult

/**
 * The report was not delivered yet. [notBeforeMs] is the earliest time for the next attempt when
 * the endpoint asked to wait, or null when no time is set.
 */
data class CrashDeliveryPending(val notBeforeMs: Long?) : CrashDeliveryResult {
    /** The upload worker's name for [notBeforeMs]. */
    val retryAt: Long? get() = notBeforeMs
}
