/*
 * Chooses the BidMachine interstitial adapter. When a BidMachine interstitial AdConfig exists,
 * BidMachineAdData is loaded from the ad view and stored as the params' ad handle. The VAST
 * adapter is picked when that data reports VAST.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class BidMachineAdNetworkFactory : AdapterFactory2 {

    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        val adConfig = AdRegistry.getInstance().getConfig(AdSdk.BID_MACHINE, AdFormat.INTERSTITIAL) as? AdConfig
        // The safe cast means a missing or differently typed config lands here, and adHandle is
        // left unset.
        if (adConfig == null) {
            return BidMachineInterstitialAdapter2(adNetworkParams)
        }
        val bidMachineAdData = BidMachineAdData(AdFormat.INTERSTITIAL, adConfig).also {
            it.loadFromAdView(WeakReference<Any>(adNetworkParams.adView))
            adNetworkParams.adHandle = it
        }
        return when {
            bidMachineAdData.isVast() -> BidMachineVastAdapter(adNetworkParams)
            else -> BidMachineInterstitialAdapter2(adNetworkParams)
        }
    }
}
