/*
 * Locates the Chartboost banner object behind a mediated banner view, so that a cached ad listener
 * can follow it. loadAdObject picks a lookup based on the mediator SDK. For AdMob it searches the
 * ad view for a Banner by reflection, for GAM it searches for a FrameLayout, for MAX it reads the
 * AppLovin bid response and wraps the view, and any other mediator gets the raw view. Each search
 * depth comes from the Chartboost banner config held in AdRegistry.
 */
package p.haeg.adapter

import android.widget.FrameLayout
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.chartboost.sdk.ads.Banner
import com.google.android.gms.ads.mediation.Adapter

class BannerAdNetworkAdapter(
    private val adNetworkParams: AdParams
) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createCachedAd(): AdListener2? {
        return ChartboostAdNetworkFactory().create(adNetworkParams)
    }

    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.getMediatorSdk()) {
            AdSdk.ADMOB -> getAdmobBanner()

            AdSdk.GAM -> getGamFrameLayout()

            AdSdk.MAX -> getMaxAdObject()

            else -> adNetworkParams.adView
        }
    }

    fun getAdmobBanner(): Any? {
        // The Banner class is checked first; without it the method gives null.
        if (ClassChecker.isClassAvailable("com.chartboost.sdk.ads.Banner")) {
            val adObject = adNetworkParams.adView
            val banner = ReflectionUtils.findObjectOfType(
                Banner::class.java, adObject, getChartboostDetails().getBannerDetails().getMd()
            )
            // Falls back to a two-step search: first the AdMob mediation Adapter held by the ad
            // view, then a Banner inside that adapter, each step with its own configured depth.
            return banner ?: ReflectionUtils.findObjectOfType(
                Banner::class.java,
                ReflectionUtils.findObjectByRef(
                    AdObjectType.CHARTBOOST_BANNER_ADMOB_DATA_OBJ,
                    Adapter::class.java,
                    adNetworkParams.adView, getChartboostDetails().getAdapterDetails().getMd()
                ),
                getChartboostDetails().getAdapterBannerDetails().getMd()
            )
        }
        return null
    }

    fun getGamFrameLayout(): Any? {
        return ReflectionUtils.findObjectOfType(
            FrameLayout::class.java, adNetworkParams.adView,
            getChartboostDetails().getFrameLayoutDetails().getMd()
        )
    }

    fun getMaxAdObject(): Any? {
        val value =
            AppLovinHelper.getBidResponse(adNetworkParams.adView)
        adNetworkParams.adData = value
        // The mediator flag is set only for a non-blank bid response, e.g. null or "  " gives
        // false.
        adNetworkParams.setMediatorFlag(!value.isNullOrBlank())
        // When the wrapper gives null, the plain ad view is returned.
        return ChartboostAdWrapper2.wrapAd(
            adNetworkParams.adView, 0
        ).takeIf { it != null } ?: adNetworkParams.adView
    }

    fun getChartboostDetails(): ChartboostBannerConfig {
        // The cast is unchecked, so a config of another type stored for CHARTBOOST and BANNER
        // throws ClassCastException.
        return AdRegistry.getInstance()
            .getAdNetworkConfig(AdSdk.CHARTBOOST, AdFormat.BANNER) as ChartboostBannerConfig
    }
}
