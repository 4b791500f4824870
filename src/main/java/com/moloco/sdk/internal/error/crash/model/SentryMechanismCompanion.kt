package com.moloco.sdk.internal.error.crash.model

/** The companion object of [SentryMechanism], held in its static field Companion. */
class SentryMechanismCompanion
