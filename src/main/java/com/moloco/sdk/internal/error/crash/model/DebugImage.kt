package com.moloco.sdk.internal.error.crash.model

/** The serializer's name for [ProguardDebugImage], an entry of the payload's debug_meta images. */
typealias DebugImage = ProguardDebugImage
