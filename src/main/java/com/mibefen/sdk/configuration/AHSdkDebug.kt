package com.mibefen.sdk.configuration

/**
 * The publisher's debug settings: whether the SDK runs in debug mode (verbose logs, the
 * dashboard's test switches) and the domains that debug mode blocks as if the block list named
 * them.
 */
class AHSdkDebug @JvmOverloads constructor(
    val isDebug: Boolean,
    val blockDomains: List<String> = emptyList(),
)
