package com.moloco.sdk.internal.error.crash.model

/** The companion object of [Contexts], held in its static field Companion. */
class ContextsCompanion
