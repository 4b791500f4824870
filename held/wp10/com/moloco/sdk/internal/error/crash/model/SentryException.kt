package com.moloco.sdk.internal.error.crash.model

/**
 * One exception of a crash payload's exception list: its class ([type]) and package ([module]),
 * its message ([value]), the thread it was thrown on ([threadId]), how it was caught
 * ([mechanism]) and where ([stacktrace]). Written by [SentryExceptionSerializer].
 */
data class SentryException(
    val type: String,
    val module: String?,
    val value: String,
    val threadId: Long?,
    val mechanism: SentryMechanism?,
    val stacktrace: SentryStacktrace?,
)
