package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.limitfullscreenad.timelimit.highcpm.HighCpmData.HighCpmLimit

/**
 * The high-CPM limits of the remote config (MibeFenInternal.highCpmLimiter): the revenue from which
 * a full-screen ad of a format and network counts as high CPM. They are read from the "ff" flags'
 * "hc" object: "e" switches the feature on, and an object per format (its lower-case name) holds
 * the limit of each network (its lower-case name), e.g. "hc": {"e": true, "interstitial":
 * {"admob": 5.0}}. The tree shows no reader of these settings, so these keys are this class's.
 */
class HighCpmLimiter {

    fun hasHighCpmLimit(adFormat: AdFormat, adNetwork: AdSdk): Boolean = getHighCpmLimit(adFormat, adNetwork) != null

    /**
     * The limit for [adFormat] ads of [adNetwork]; null when the feature is off or sets none.
     */
    fun getHighCpmLimit(adFormat: AdFormat, adNetwork: AdSdk): HighCpmLimit? {
        val settings = AhConfig.getCacheStore().settingsJson.optJSONObject("ff")?.optJSONObject("hc") ?: return null
        if (!settings.optBoolean("e", false)) return null
        // Format and network keys are lower-case names; for example, AdFormat.INTERSTITIAL reads
        // "interstitial".
        val limits = settings.optJSONObject(adFormat.name.lowercase()) ?: return null
        // The has check is needed because optDouble gives NaN, not null, for a missing key. A
        // present key with a non-number value still gives NaN.
        if (!limits.has(adNetwork.lowerCaseName)) return null
        return HighCpmLimit(limits.optDouble(adNetwork.lowerCaseName))
    }
}
