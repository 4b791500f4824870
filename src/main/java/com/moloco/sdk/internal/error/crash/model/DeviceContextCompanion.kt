package com.moloco.sdk.internal.error.crash.model

/** The companion object of [DeviceContext], held in its static field Companion. */
class DeviceContextCompanion
