package com.moloco.sdk.internal.error.crash.model

/**
 * The "os" context of a crash payload: [name] (Android), the release [version], the [build]
 * display id and the [apiLevel]. Written by OsContextSerializer.
 */
data class OsInfo(
    val name: String,
    val version: String?,
    val build: String?,
    val apiLevel: Int?,
) {
    /**
     * For when only the name and API level are known; version and build stay null.
     */
    constructor(name: String, apiLevel: Int?) : this(name, null, null, apiLevel)
}

/** The serializer's name for [OsInfo]. */
typealias OsContext = OsInfo
