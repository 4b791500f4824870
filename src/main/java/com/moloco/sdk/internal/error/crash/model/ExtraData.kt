package com.moloco.sdk.internal.error.crash.model

/**
 * The "sdk" part of a crash payload: the reporting client's [name] and [version]. Written by
 * SdkVersionInfoSerializer, which leaves out the default name.
 */
data class ExtraData(
    val name: String = "moloco.sentry.android",
    val version: String = "4.12.0",
)

/** The serializer's name for [ExtraData]. */
typealias SdkVersionInfo = ExtraData

/** The ANR reporter's name for [ExtraData]; `SdkInfo()` is this SDK with its defaults. */
typealias SdkInfo = ExtraData
