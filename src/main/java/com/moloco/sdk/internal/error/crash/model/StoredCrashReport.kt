package com.moloco.sdk.internal.error.crash.model

/**
 * A crash or ANR report waiting in the local store for delivery.
 *
 * - [id]: its row in the store.
 * - [eventId]: the event id of [payload], also sent in the envelope header.
 * - [endpoint]: the crash endpoint URL it goes to.
 * - [payload]: the event as JSON.
 * - [appVersion]: the app version that wrote it.
 * - [createdAt]: when it was stored, in epoch milliseconds.
 * - [attempts]: delivery attempts that reached the endpoint without delivering it.
 * - [nextAttemptAt]: the earliest time of its next attempt, in epoch milliseconds.
 */
data class StoredCrashReport(
    val id: Long,
    val eventId: String,
    val endpoint: String,
    val payload: String,
    val appVersion: String,
    val createdAt: Long,
    val attempts: Int,
    val nextAttemptAt: Long,
) {
    /** The delivery scheduler's name for [id]. */
    val rowId: Long get() = id
}
