package com.mibefen.sdk.configuration

/**
 * What the publisher hands to MibeFen.initialize: the API key and the debug settings, built with
 * Builder(apiKey).withDebugConfig(...).build().
 */
class AHSdkConfiguration private constructor(
    val apiKey: String,
    val debugSettings: AHSdkDebug,
) {
    class Builder(private val apiKey: String) {
        private var debugSettings = AHSdkDebug(false)

        fun withDebugConfig(debugSettings: AHSdkDebug): Builder = apply { this.debugSettings = debugSettings }

        fun build(): AHSdkConfiguration = AHSdkConfiguration(apiKey, debugSettings)
    }
}
