package com.moloco.sdk.internal.error.crash.model

/** The companion object of [TraceContext], held in its static field Companion. */
class TraceContextCompanion
