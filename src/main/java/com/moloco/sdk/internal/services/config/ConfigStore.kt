package com.moloco.sdk.internal.services.config

/**
 * The key/value settings of the SDK configuration (e.g. "CrashReportingMaxStoredReports" to
 * "20"), as strings; readers parse and clamp them.
 */
class ConfigStore(val values: Map<String, String>) {
    /** Crash reporting's name for [values]. */
    val configs: Map<String, String> get() = values
}
