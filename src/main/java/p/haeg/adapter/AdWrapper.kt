package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class AdWrapper(
    private val adNetworkParams: AdParams
) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams {
        return adNetworkParams
    }

    override fun createCachedAd(): CachedAdData {
        return CachedAdData(adNetworkParams)
    }

    override fun createListener() = null

    override fun loadAdObject(): Any? {
        // For ADMOB, GAM and MAX the banner view is wrapped. Every other SDK gets the raw view.
        return if (adNetworkParams.mediatorExtraData.sdk in listOf(AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX))
            BidMachineAdObjectProvider.wrapBidMachineAd(AdFormat.BANNER, adNetworkParams.adView)
        else
            adNetworkParams.adView
    }
}
