package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The engine's state of the full-screen time limit (MibeFenInternal.stateTracker, also reached as
 * its timeLimitManager), which the time-limit and high-CPM events report on.
 */
class TimeLimitManager {

    /**
     * Whether the time limit of [adFormat] runs under the SDK's A/B test, whose group then says
     * whether it only reports; false for a format without a time limit.
     */
    fun isFormatSilent(adFormat: AdFormat): Boolean {
        val feature = when (adFormat) {
            AdFormat.INTERSTITIAL -> FeatureFlag.INTERSTITIAL_TIME_LIMIT
            AdFormat.REWARDED -> FeatureFlag.REWARDED_TIME_LIMIT
            else -> return false
        }
        val testStore = AhConfig.tertiaryStore
        return testStore.isSdkTestMode() && testStore.isFeatureTested(feature.code)
    }
}
