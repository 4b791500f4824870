package com.mibefen.sdk.configuration

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * What the publisher hands to MibeFen.initialize: the API key, the debug settings and the full-screen
 * time limits, built with Builder(apiKey).withDebugConfig(...).withTimeLimitConfig(...).build().
 */
class AHSdkConfiguration private constructor(
    val apiKey: String,
    val debugSettings: AHSdkDebug,
    val timeLimitConfigs: List<TimeLimitConfig>,
) {
    /**
     * The ad networks the publisher limits monitoring to; none, the Builder taking no such list,
     * means all of them.
     */
    val monitoredAdNetworks: Array<AdSdk> = emptyArray()

    /**
     * The creative ids whose ads the publisher excludes (GAM ads of these creatives are not
     * reported); none, the Builder taking no such list.
     */
    val excludedCreativeIds: Set<String> = emptySet()

    /**
     * Whether monitoring is limited to the networks above.
     */
    val monitoredSpecificAdNetworks: Boolean
        get() = monitoredAdNetworks.isNotEmpty()

    /**
     * Whether the publisher turns on muting the sound of auto-playing ads; the Builder taking no such
     * option, it is off, and the remote override turns the feature on (ConfigChecker).
     */
    val isEnabled: Boolean = false

    /**
     * False unless the Builder was given an AHSdkDebug with isDebug true.
     */
    fun getDebugMode(): Boolean = debugSettings.isDebug

    /**
     * The ad networks monitored: those the publisher limits monitoring to, or all of them.
     */
    fun configuredSdks(): List<AdSdk> =
        if (monitoredSpecificAdNetworks) monitoredAdNetworks.toList() else AdSdk.values().toList()

    /**
     * The names of the mediation adapters the publisher assigns to each ad network per format;
     * null, the Builder taking no such names.
     */
    fun adapterNamesBySdk(): Map<AdSdk, Map<AdFormat, List<String>>>? = null

    /**
     * Only the API key is required; every with... call is optional.
     */
    class Builder(private val apiKey: String) {
        /**
         * Defaults used when the matching with... call is skipped: debug off, no block domains, no
         * time limits.
         */
        private var debugSettings = AHSdkDebug(false)
        private var timeLimitConfigs = listOf<TimeLimitConfig>()

        fun withDebugConfig(debugSettings: AHSdkDebug): Builder = apply { this.debugSettings = debugSettings }

        /**
         * Each call replaces the list rather than adding to it:
         * withTimeLimitConfig(a).withTimeLimitConfig(b) keeps only b, and a call with no arguments
         * clears it.
         */
        fun withTimeLimitConfig(vararg timeLimitConfigs: TimeLimitConfig): Builder =
            apply { this.timeLimitConfigs = timeLimitConfigs.toList() }

        /**
         * Each call builds a new configuration from the current settings, so changing the Builder
         * afterwards does not touch one already built.
         */
        fun build(): AHSdkConfiguration = AHSdkConfiguration(apiKey, debugSettings, timeLimitConfigs)
    }
}
