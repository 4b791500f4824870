package com.moloco.sdk.internal.error.crash.model

/** The companion object of [ExceptionValues], held in its static field Companion. */
class ExceptionValuesCompanion
