package com.moloco.sdk.internal.error.crash

/**
 * Told about each report once it is in the local store: [rowId] is its row in the store and
 * [eventId] the event id of its payload, so its delivery can be scheduled.
 */
fun interface ReportCallback {
    /**
     * This is called after the row is written, so the report can already be read by rowId.
     */
    fun invoke(rowId: Long, eventId: String)
}
