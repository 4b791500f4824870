/*
 * Supplies the parts of a cached ad from the given AdParams. For the GAM SDK the loaded object is
 * a FrameLayout created by reflection from the params' ad view; for any other SDK it is the ad
 * view itself. No listener is provided.
 */
package p.haeg.adapter

import android.widget.FrameLayout
import com.mibefen.sdk.engine.AdSdk

class GamAdNetworkAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {
    override fun getAdNetworkParams(): AdParams {
        return adNetworkParams
    }

    override fun createCachedAd(): GamCachedAd {
        return GamCachedAd(getAdNetworkParams())
    }

    override fun createListener(): Void? {
        return null
    }

    override fun loadAdObject(): Any? {
        return when (getAdNetworkParams().mediatorExtraData.adSdk) {
            AdSdk.GAM -> createGamAdView()
            else -> getAdNetworkParams().adView
        }
    }

    private fun createGamAdView(): Any? {
        return ReflectionUtils.createInstance(
            FrameLayout::class.java,
            getAdNetworkParams().adView,
            6
        )
    }
}
