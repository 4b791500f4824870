package com.moloco.sdk.internal.error.crash.model

/** The companion object of [ThreadValues], held in its static field Companion. */
class ThreadValuesCompanion
