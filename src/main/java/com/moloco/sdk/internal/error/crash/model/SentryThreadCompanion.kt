package com.moloco.sdk.internal.error.crash.model

/** The companion object of [SentryThread], held in its static field Companion. */
class SentryThreadCompanion
