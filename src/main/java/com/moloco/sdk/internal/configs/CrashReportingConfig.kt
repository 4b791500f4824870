package com.moloco.sdk.internal.configs

/**
 * Crash reporting configuration from SDK server.
 *
 * When [enabled] is false or [url] is blank, crash reporting is disabled for this app.
 */
internal data class CrashReportingConfig(
    val enabled: Boolean,
    val url: String,
)
