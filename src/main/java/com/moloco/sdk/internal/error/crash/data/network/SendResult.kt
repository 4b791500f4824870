package com.moloco.sdk.internal.error.crash.data.network

/** How the crash endpoint answered one envelope. */
sealed interface SendResult

/** 2xx: the envelope was accepted. */
object SendSuccess : SendResult

/** 429: too many reports; [retryAfterMs] is the wait the endpoint asked for, when it gave one. */
data class RateLimited(val retryAfterMs: Long?) : SendResult

/** Any other 4xx: the endpoint will never accept this envelope. */
object PermanentFailure : SendResult

/** A 5xx, another status or no answer at all (connection or I/O error). */
object RetryableFailure : SendResult
