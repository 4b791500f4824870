/*
 * Provides Verve banner ads to the base adapter. It looks up the Verve banner mediation config
 * once, builds a BannerAdapter3 cache entry with it, and loads the ad object through a reflective
 * search.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import net.pubnative.lite.sdk.views.HyBidAdView

class VerveBannerAdapter(
    private val adNetworkParams: AdNetworkParams
) : BaseAdNetworkAdapter2() {

    override fun getAdNetworkParams(): AdNetworkParams = adNetworkParams

    /**
     * Computed on first use. It is null when the registry has no Verve banner entry or the entry
     * is not a MediationConfig.
     */
    val verveConfig: MediationConfig? by lazy {
        AdRegistry.getInstance().getConfig(AdSdk.VERVE, AdFormat.BANNER) as? MediationConfig
    }

    override fun createCachedAd(): CachedAd {
        return BannerAdapter3(adNetworkParams, verveConfig)
    }

    override fun createListener(): AdapterState? {
        return null
    }

    override fun loadAdObject(): Any? {
        ClassChecker.isClassAvailable("net.pubnative.lite.sdk.views.HyBidAdView")
        // objMd sets the search depth, and falls back to 1 when no config is present.
        val adView = ReflectionUtils.findInstance(
            ObjectType.VERVE_BANNER_OBJECT,
            HyBidAdView::class.java,
            adNetworkParams.adView,
            verveConfig?.objMd ?: 1
        )
        // Falls back to the original adView when no HyBidAdView is found.
        return adView ?: adNetworkParams.adView
    }
}
