package com.moloco.sdk.internal.error.crash.model

/** The companion object of [DebugMeta], held in its static field Companion. */
class DebugMetaCompanion
