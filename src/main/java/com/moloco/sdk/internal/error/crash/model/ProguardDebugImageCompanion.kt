package com.moloco.sdk.internal.error.crash.model

/** The companion object of [ProguardDebugImage], held in its static field Companion. */
class ProguardDebugImageCompanion
