package com.moloco.sdk.internal.error.crash.model

/** The companion object of [SentryEvent], held in its static field Companion. */
class SentryEventCompanion
