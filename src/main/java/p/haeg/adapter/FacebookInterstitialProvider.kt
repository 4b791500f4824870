/*
 * Resolves the ad object for a Facebook interstitial shown through a mediation SDK, and builds the
 * controller that caches it. Under MAX mediation it searches the ad view by reflection for a
 * Facebook InterstitialAd, using the md value from the registered Facebook interstitial config.
 * Under any other mediation the ad view itself is returned.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.facebook.ads.InterstitialAd

internal class FacebookInterstitialProvider(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediationSdk) {
            AdSdk.MAX -> {
                loadFacebookInterstitial()
            }
            else -> {
                adNetworkParams.adView
            }
        }
    }

    fun loadFacebookInterstitial(): Any? {
        // The class check comes first so that the reflection lookup never runs without the
        // Facebook SDK; in that case the result is null. The registry config must be an
        // AdMobInterstitialConfig, or the cast throws.
        if (ClassChecker.isClassAvailable("com.facebook.ads.InterstitialAd")) {
            val facebookFormatHelper = (AdRegistry.getInstance().getConfig( AdSdk.FACEBOOK, AdFormat.INTERSTITIAL) as AdMobInterstitialConfig)
            return (ReflectionUtils.findByType<InterstitialAd>(
                AdObjectType.FACEBOOK_INTERSTITIAL_OBJECT,
                InterstitialAd::class.java,
                adNetworkParams.adView, facebookFormatHelper.interstitialDetails().md)
                    )
        }
        return null
    }

    override fun createCachedAd(): FacebookInterstitialAdController {
        return FacebookInterstitialAdController(adNetworkParams)
    }

    override fun createListener(): Nothing? = null

}
