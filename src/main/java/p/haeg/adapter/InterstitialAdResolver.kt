/*
 * Resolves the interstitial ad object for the current mediator. For AdSdk.ADMOB and GAM it wraps
 * adView with the md setting from the registered interstitial config. For AdSdk.MAX it first
 * records whether a bid response exists and then wraps the same way. For any other mediator it
 * returns adView as it is.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class InterstitialAdResolver(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams() = adNetworkParams

    override fun createListener() = null

    override fun createCachedAd() = ChartboostInterstitialAd(adNetworkParams)

    override fun loadAdObject() : Any? {

        return when (adNetworkParams.mediatorExtraData.sdk) {
            AdSdk.ADMOB, AdSdk.GAM -> ChartboostAdWrapper2.wrapAd(
                adNetworkParams.adView,
                getAdDetails()?.configDetails?.md
            )
            AdSdk.MAX -> resolveChartboostAd()
            else -> adNetworkParams.adView
        }
    }

    private fun resolveChartboostAd(): Any? {
        val bidResponse =
            AppLovinHelper.getBidResponse(adNetworkParams.adView)
        if (bidResponse != null) {
            // A bid response sets the flag and becomes adData; without one both are reset, so data
            // from an earlier load does not carry over.
            adNetworkParams.setMediatorFlag(true)
            adNetworkParams.adData = bidResponse
        } else {
            adNetworkParams.setMediatorFlag(false)
            adNetworkParams.adData = null
        }
        return ChartboostAdWrapper2.wrapAd(
            adNetworkParams.adView,
            getAdDetails()?.configDetails?.md
        )
    }

    /**
     * Null when no adapter is registered or it is not an InterstitialAdJson, and then wrapAd
     * receives a null md.
     */
    private fun getAdDetails() =
        AdRegistry.getInstance().findAdapter(AdSdk.CHARTBOOST, AdFormat.INTERSTITIAL) as? InterstitialAdJson
}
