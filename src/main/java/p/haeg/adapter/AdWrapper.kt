package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Holds a BidMachine banner (or, with [adFormat] and [controller], a rewarded ad): the ad's content
 * (BidMachineAdData) is stored on the params as its handle, as BidMachineAdNetworkFactory does for
 * an interstitial, before the controller is made.
 */
class AdWrapper(
    private val adNetworkParams: AdParams,
    private val adFormat: AdFormat = AdFormat.BANNER,
    private val controller: (AdParams) -> AdListener2 = ::CachedAdData,
) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams {
        return adNetworkParams
    }

    override fun createCachedAd(): AdListener2 {
        // The cast throws if the registry holds a config of another type for BidMachine in this
        // format.
        val adConfig = AdRegistry.getInstance().getConfig(AdSdk.BID_MACHINE, adFormat) as AdConfig
        // The handle is set before controller runs, so the params it receives already carry it.
        // The handle itself holds the view only weakly.
        adNetworkParams.adHandle = BidMachineAdData(adFormat, adConfig).apply {
            loadFromAdView(WeakReference<Any>(adNetworkParams.adView))
        }
        return controller(adNetworkParams)
    }

    override fun createListener() = null

    override fun loadAdObject(): Any? {
        // For ADMOB, GAM and MAX the ad is wrapped. Every other SDK gets the raw view.
        return if (adNetworkParams.mediatorExtraData.sdk in listOf(AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX))
            BidMachineAdObjectProvider.wrapBidMachineAd(adFormat, adNetworkParams.adView)
        else
            adNetworkParams.adView
    }
}
