package com.moloco.sdk.internal.error

/**
 * Metadata attached to error reports; [mtid] may be null.
 */
internal data class ErrorMetadata (
    val mtid: String?,
)
