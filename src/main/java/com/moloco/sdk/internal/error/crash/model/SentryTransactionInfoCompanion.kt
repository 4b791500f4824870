package com.moloco.sdk.internal.error.crash.model

/** The companion object of [SentryTransactionInfo], held in its static field Companion. */
class SentryTransactionInfoCompanion
