/*
 * Chooses an ad data wrapper by readiness, stores it as the ad handle, and picks the listener from
 * its data type: VAST gets MolocoVastAdapter, anything else MolocoInterstitialNetwork.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class MolocoAdapterFactory: AdapterFactory2 {

    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        // A ready ad wraps adData in MolocoBidAdData; otherwise an interstitial wrapper is built
        // around the registered interstitial object and given the ad view.
        val adData = if (adNetworkParams.isReady()) {
            MolocoBidAdData().apply {
                setAdView(WeakReference(adNetworkParams.adData))
            }
        } else {
            // The cast gives null when nothing is registered or the object is not a
            // MolocoMraidAdapter.
            val molocoInterstitialDataParent = AdRegistry.getInstance().getAdObject(
                AdSdk.MOLOCO,
                AdFormat.INTERSTITIAL
            ) as? MolocoMraidAdapter

            MolocoInterstitialAdData(
                molocoInterstitialDataParent,
                AdObjectType.MOLOCO_INTERSTITIAL_DATA
            ).apply {
                setAdView(WeakReference(adNetworkParams.adView))
            }
        }

        adNetworkParams.adHandle = adData

        val adDataType = adData.getDataType();
        return when (adDataType) {
            AdDataType.VAST -> MolocoVastAdapter(adNetworkParams)
            else -> MolocoInterstitialNetwork(adNetworkParams)
        }
    }
}
