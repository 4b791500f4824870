package com.moloco.sdk.internal.configs

/**
 * Operational metrics configuration.
 *
 * [reportingUrl] is the base URL metrics are reported to.
 * [pollingIntervalSeconds] is the polling interval in seconds.
 */
internal data class OperationalMetricsConfig(
    val reportingUrl: String,
    val pollingIntervalSeconds: Int,
)
