/*
 * Picks the ad object for an interstitial according to which mediator SDK served it. For MAX, the
 * parameters first go through MaxAdParamsHandler and then follow the same path as AdMob and GAM: a
 * Yandex InterstitialAd is looked up inside adParams.adView by reflection. Any other mediator gets
 * adView itself.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.yandex.mobile.ads.interstitial.InterstitialAd

class InterstitialAdapter(private val adParams: AdParams) : AdCacheHolder() {
    override fun getAdNetworkParams() = adParams

    override fun createCachedAd(): AdListener2? {
        return AdNetworkFactory4().create(adParams)
    }

    override fun loadAdObject(): Any? {
        return when (adParams.mediatorExtraData.mediatorSdk()) {
            AdSdk.MAX -> loadViaMax()
            AdSdk.ADMOB, AdSdk.GAM -> loadYandexInterstitial()
            else -> adParams.adView
        }
    }

    override fun createListener(): AdapterState? = null

    private fun loadViaMax(): Any? {
        MaxAdParamsHandler.process(adParams)
        return loadYandexInterstitial()
    }

    private fun loadYandexInterstitial(): Any? {
        // Returning early when the class is missing keeps the InterstitialAd::class.java reference
        // below from failing at runtime.
        if (!ClassChecker.isClassAvailable("com.yandex.mobile.ads.interstitial.InterstitialAd")) return null
        // The cast throws ClassCastException if the registry holds a different holder type for
        // Yandex interstitials.
        val holder = AdRegistry
            .getInstance()
            .getAdData(AdSdk.YANDEX, AdFormat.INTERSTITIAL) as InterstitialAdDataHolder

        val spoofed = ReflectionUtils.findAdObject(
            AdObjectType.YANDEX_INTERSTITIAL_OBJECT,
            InterstitialAd::class.java,
            adParams.adView,
            holder.configuration().md
        )

        // Falls back to the raw view when no Yandex object is found, so null comes back only from
        // the class check.
        return spoofed ?: adParams.adView
    }
}
