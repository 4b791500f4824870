package com.moloco.sdk.internal.error.crash.model

/**
 * An entry of the payload's debug_meta images: the ProGuard mapping ([type] "proguard") with the
 * [uuid] that identifies it, so the endpoint can deobfuscate the stack traces.
 */
data class DebugImage(
    val type: String,
    val uuid: String,
)
