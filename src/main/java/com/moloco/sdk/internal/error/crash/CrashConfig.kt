package com.moloco.sdk.internal.error.crash

/**
 * Limits of crash and ANR reporting, read from the SDK configuration (each value falls back to its
 * default and is clamped to its range when the configuration is built).
 *
 * - [maxStoredReports]: reports kept in the local store; the oldest beyond it are dropped.
 * - [maxAttempts]: delivery attempts of one report before it is dropped.
 * - [maxReports]: ANR reports saved by one scan of the exit history.
 * - [maxThreads]: threads kept in one ANR report.
 * - [maxFrames]: frames kept in one stack trace.
 * - [maxCauseDepth]: nested causes kept for one exception.
 * - [maxAgeMs]: age after which an unsent report is dropped.
 */
data class CrashConfig(
    val maxStoredReports: Int,
    val maxAttempts: Int,
    val maxReports: Int,
    val maxThreads: Int,
    val maxFrames: Int,
    val maxCauseDepth: Int,
    val maxAgeMs: Long,
)
