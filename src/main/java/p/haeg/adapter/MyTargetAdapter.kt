/*
 * For ads mediated by MAX, AdMob or GAM, pulls the myTarget rewarded ad object out of the ad view
 * by reflection, using the myTarget rewarded config from the ad registry; other SDKs get the view
 * itself.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.common.BaseAd

internal class MyTargetAdapter(private val adNetworkParams: AdNetworkParams) :
    AdCacheHolder() {
    override fun getAdNetworkParams(): AdNetworkParams = adNetworkParams

    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediationSdk) {
            AdSdk.MAX, AdSdk.ADMOB, AdSdk.GAM -> {
                createMyTargetAd()
            }
            else -> {
                adNetworkParams.adView
            }
        }
    }

    override fun createCachedAd(): NimbusAdData {
        // No reader of a myTarget rewarded ad's own content: the handler of content handed over.
        adNetworkParams.adHandle = NoOpAdHandler(AdFormat.REWARDED)
        return NimbusAdData(adNetworkParams)
    }

    private fun createMyTargetAd(): Any? {
        // Without BaseAd on the classpath this returns null before BaseAd::class.java below is
        // touched.
        if (ClassChecker.isClassAvailable("com.my.target.common.BaseAd")) {
            // The hard cast throws if the registry's myTarget rewarded config is null or not
            // RewardedMediationData.
            val adsMediationData = AdRegistry.getInstance()
                .getAdNetworkConfig(
                    AdSdk.MYTARGET,
                    AdFormat.REWARDED
                ) as RewardedMediationData
            return ReflectionUtils.extractAdObject(
                AdObjectType.MYTARGET_REWARDED_OBJECT,
                BaseAd::class.java,
                adNetworkParams.adView,
                adsMediationData.genericConfig.md
            )
        }
        return null
    }
}
