package com.moloco.sdk.internal.error.crash.model

/** The companion object of [AppContext], held in its static field Companion. */
class AppContextCompanion
