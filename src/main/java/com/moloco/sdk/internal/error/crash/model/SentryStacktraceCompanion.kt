package com.moloco.sdk.internal.error.crash.model

/** The companion object of [SentryStacktrace], held in its static field Companion. */
class SentryStacktraceCompanion
