package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdData
import java.util.Locale
import org.json.JSONObject

/**
 * The engine's state of the click-threshold feature (MibeFenInternal.clickThresholdManager), which
 * the click-threshold event reports on, and its settings per full-screen format from the remote
 * configuration (RemoteConfig.getClickThresholdJson): "e" turns it on, "c" and "t" are the clicks
 * and the seconds shown after which the ad is closed, "n" holds the same per ad network (its
 * lower-case name), and "o" says the network's values are overridden, so the format's minimums
 * do not add to them.
 */
class ClickThresholdManager {

    /**
     * The format's own minimums, which apply to every network's threshold unless overridden.
     */
    class SettingInfo(val minClicks: Int, val minDisplayTime: Int)

    private fun settings(adFormat: AdFormat): JSONObject? =
        AhConfig.cacheStore.getClickThresholdJson(adFormat)

    fun isEnabled(adFormat: AdFormat, adSdk: AdSdk): Boolean =
        adFormat.isFullScreenFormat() && settings(adFormat)?.optBoolean("e", false) == true

    /**
     * The threshold for an ad of [adSdk]: the network's own, else the format's; null when neither
     * names a number of clicks.
     */
    fun findThresholdItem(adFormat: AdFormat, adSdk: AdSdk): ClickThresholdData.ClickThresholdItem? {
        val format = settings(adFormat) ?: return null
        // A network's own object replaces the format's object entirely, so its missing keys read
        // as 0 rather than as the format's values. Locale.US keeps the lower-casing the same on
        // every device locale.
        val json = format.optJSONObject("n")?.optJSONObject(adSdk.name.lowercase(Locale.US)) ?: format
        val clicks = json.optInt("c", 0)
        // A missing, zero or negative "c" means no threshold. A missing "t" gives 0 seconds.
        return if (clicks > 0) ClickThresholdData.ClickThresholdItem(clicks, json.optInt("t", 0)) else null
    }

    fun getSettingInfo(adFormat: AdFormat): SettingInfo? =
        settings(adFormat)?.let { SettingInfo(it.optInt("c", 0), it.optInt("t", 0)) }

    fun isSettingsOverridden(adFormat: AdFormat): Boolean =
        settings(adFormat)?.optBoolean("o", false) ?: false

    /**
     * Whether the click threshold of [adFormat] runs under the SDK's A/B test, whose group then
     * says whether it only reports; false for a format without a click threshold.
     */
    fun isFormatSilent(adFormat: AdFormat): Boolean {
        val feature = when (adFormat) {
            AdFormat.INTERSTITIAL -> FeatureFlag.INTERSTITIAL_CLICKS_THRESHOLD_BLOCKING
            AdFormat.REWARDED -> FeatureFlag.REWARDED_CLICKS_THRESHOLD_BLOCKING
            else -> return false
        }
        val testStore = AhConfig.tertiaryStore
        // The format counts as silent only when the SDK is in test mode and this feature is among
        // the tested ones.
        return testStore.isSdkTestMode() && testStore.isFeatureTested(feature.code)
    }
}
