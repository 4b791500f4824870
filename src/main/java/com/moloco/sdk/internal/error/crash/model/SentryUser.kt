package com.moloco.sdk.internal.error.crash.model

/** The serializer's name for [SentryTransactionInfo], the "user" part of a crash payload. */
typealias SentryUser = SentryTransactionInfo
