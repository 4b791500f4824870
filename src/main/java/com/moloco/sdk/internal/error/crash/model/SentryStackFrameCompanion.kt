package com.moloco.sdk.internal.error.crash.model

/** The companion object of [SentryStackFrame], held in its static field Companion. */
class SentryStackFrameCompanion
