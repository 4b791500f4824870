package com.moloco.sdk.internal.error.crash.model

/**
 * The "runtime" context of a crash payload: the VM [name] (ART) and its [version]. Written by
 * RuntimeContextSerializer.
 */
data class HardwareInfo(
    val name: String,
    val version: String?,
)

/** The serializer's name for [HardwareInfo]. */
typealias RuntimeContext = HardwareInfo
