/*
 * Supplies the Bigo rewarded ad object for the cache holder, and the way it is found depends on
 * the mediation SDK in use. MAX first records the AppLovin bid response on the params and then
 * looks the Bigo object up by reflection. GAM and AdMob go straight to the reflection lookup. Any
 * other mediator gets the raw ad view back.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import sg.bigo.ads.api.RewardVideoAd

class BigoRewardedNetwork(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createCachedAd() = BigoLoaderFactory().createAdapter(adNetworkParams)

    override fun loadAdObject(): Any? = when (adNetworkParams.mediatorExtraData.mediationSdk()) {
        AdSdk.MAX -> createMaxBigoRewardedObject()
        // For example, a GAM request runs the reflection lookup and skips the bid-response step,
        // so the mediator flag and adData keep their earlier values.
        AdSdk.GAM, AdSdk.ADMOB -> createBigoRewardedObject()
        else -> adNetworkParams.adView
    }

    /**
     * This holder supplies no listener.
     */
    override fun createListener(): Nothing? {
        return null
    }

    private fun createBigoRewardedObject(): Any? {
        val className = "sg.bigo.ads.api.RewardVideoAd"

        // classToLoad names RewardVideoAd directly, so the class check comes first. When the Bigo
        // SDK is absent, an error is logged and null is returned. The registered REWARDED config
        // must be a BigoRewardedAd, or the cast throws.
        if (ClassChecker.classExists(className)) {
            return ReflectionUtils.findObject(
                returnType = AdObjectType.BIGO_REWARDED_OBJECT,
                classToLoad = RewardVideoAd::class.java,
                adView = adNetworkParams.adView,
                packageInfo = (AdRegistry.getInstance().getConfig(AdSdk.BIGO_ADS, AdFormat.REWARDED) as BigoRewardedAd).objConfig.md
            )
        } else {
            ErrorLogger.log("Bigo class [$className] does not exists, please check!")
            return null
        }
    }

    private fun createMaxBigoRewardedObject(): Any? {
        val maxAdData = AppLovinHelper.getBidResponseForFormat(adNetworkParams.adView, AdFormat.REWARDED)

        // store whether a bid response was found, together with the response itself
        adNetworkParams.setMediatorFlag(maxAdData != null)
        // adData is overwritten even when no bid response is found, so a null response clears it
        // and sets the flag to false.
        adNetworkParams.adData = maxAdData

        val className = "sg.bigo.ads.api.RewardVideoAd"

        if (ClassChecker.classExists(className)) {
            return ReflectionUtils.findObject(
                returnType = AdObjectType.BIGO_REWARDED_OBJECT,
                classToLoad = RewardVideoAd::class.java,
                adView = adNetworkParams.adView,
                packageInfo = (AdRegistry.getInstance().getConfig(AdSdk.BIGO_ADS, AdFormat.REWARDED) as BigoRewardedAd).objConfig.md
            )
        } else {
            ErrorLogger.log("Bigo class [$className] does not exists, please check!")
            return null
        }
    }
}
