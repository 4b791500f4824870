package com.mibefen.sdk.engine.features.ltv

/**
 * Session timing data. Every value defaults to -1 when not set.
 */
data class LtvMetaData(
    var duration: Int = -1,
    var start_session: Long = -1L,
    var end_session: Long = -1L,
    var threshold_time: Long = -1L
)
