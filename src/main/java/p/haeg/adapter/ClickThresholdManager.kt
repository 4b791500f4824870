package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The engine's state of the click-threshold feature (MibeFenInternal.clickThresholdManager), which
 * the click-threshold event reports on.
 */
class ClickThresholdManager {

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
        return testStore.isSdkTestMode() && testStore.isFeatureTested(feature.code)
    }
}
