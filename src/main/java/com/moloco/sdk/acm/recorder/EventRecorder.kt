package com.moloco.sdk.acm.recorder

import com.moloco.sdk.acm.MetricEvent

/** Takes the SDK's operational metrics for sending (see MetricsService). */
interface EventRecorder {
    /**
     * MetricsService writes the event to SQLite on the calling thread.
     */
    fun record(event: MetricEvent)
}
