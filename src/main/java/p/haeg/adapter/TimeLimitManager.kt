package p.haeg.adapter

import com.mibefen.sdk.configuration.TimeLimitConfig
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The engine's state of the full-screen time limit (MibeFenInternal.stateTracker, also reached as
 * its timeLimitManager), which the time-limit and high-CPM events report on and the dashboard
 * shows. A format's limit is on while its switch is (MibeFenInternal.isFormatEnabled: turned on by a
 * TimeLimitConfig that the app gives at initialize, or by the dashboard's test switch);
 * its limit per ad network, in seconds, comes from the format's TimeLimitConfig (a timeout and the
 * SDKs that use it).
 */
class TimeLimitManager {

    /**
     * Whether the time limit of [adFormat] runs under the SDK's A/B test, whose group then says
     * whether it only reports; false for a format without a time limit.
     */
    fun isFormatSilent(adFormat: AdFormat): Boolean {
        // Only interstitial and rewarded have a time-limit flag. Every other format returns false
        // before the test store is read.
        val feature = when (adFormat) {
            AdFormat.INTERSTITIAL -> FeatureFlag.INTERSTITIAL_TIME_LIMIT
            AdFormat.REWARDED -> FeatureFlag.REWARDED_TIME_LIMIT
            else -> return false
        }
        val testStore = AhConfig.tertiaryStore
        // Both must hold: test mode alone does not make a format silent unless its flag's code is
        // under test.
        return testStore.isSdkTestMode() && testStore.isFeatureTested(feature.code)
    }

    @JvmField
    val interstitialTimeLimitConfig = TimeLimitConfig(AdFormat.INTERSTITIAL)

    @JvmField
    val rewardedTimeLimitConfig = TimeLimitConfig(AdFormat.REWARDED)

    val isInterstitialTimeLimitOn: Boolean
        get() = MibeFenInternal.isFormatEnabled(AdFormat.INTERSTITIAL)

    val isRewardedTimeLimitOn: Boolean
        get() = MibeFenInternal.isFormatEnabled(AdFormat.REWARDED)

    /**
     * The interstitial limit of each ad network that has one; null when none has.
     */
    val interstitialTimeLimits: Map<AdSdk, Int>?
        get() = limitsBySdk(interstitialTimeLimitConfig)

    /**
     * The map is rebuilt from the config on every read. For example, 30 for [A, B] and then 15 for
     * [B] give {A=30, B=15}.
     */
    val rewardedTimeLimits: Map<AdSdk, Int>?
        get() = limitsBySdk(rewardedTimeLimitConfig)

    /**
     * Whether the time limit runs for an ad of [adFormat] from [adSdk]: the format's limit is on and
     * the network has a limit for it.
     */
    fun isEnabled(adFormat: AdFormat, adSdk: AdSdk): Boolean = when (adFormat) {
        // A null map makes containsKey give null, which "== true" turns into false.
        AdFormat.INTERSTITIAL -> isInterstitialTimeLimitOn && interstitialTimeLimits?.containsKey(adSdk) == true
        AdFormat.REWARDED -> isRewardedTimeLimitOn && rewardedTimeLimits?.containsKey(adSdk) == true
        else -> false
    }

    /**
     * True when every integrated ad network has an interstitial limit.
     */
    val isInterstitialTimeLimitAll: Boolean
        get() = coversIntegratedSdks(interstitialTimeLimits)

    val isRewardedTimeLimitAll: Boolean
        get() = coversIntegratedSdks(rewardedTimeLimits)

    /**
     * An SDK listed under two timeouts keeps the later one.
     */
    private fun limitsBySdk(config: TimeLimitConfig): Map<AdSdk, Int>? =
        config.timeLimitInSeconds.flatMap { (timeout, sdks) -> sdks.map { it to timeout } }.toMap()
            .ifEmpty { null }

    /**
     * A null map never covers. For example, limits {A, B} cover adapters {A, B} but not adapters
     * {A, B, C}.
     */
    private fun coversIntegratedSdks(limits: Map<AdSdk, Int>?): Boolean =
        limits != null && limits.keys.containsAll(AdapterRegistry.adapters.keys)
}
