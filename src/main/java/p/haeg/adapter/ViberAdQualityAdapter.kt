/*
 * Quality-checks Viber exchange banners; construction initialises the ad from the ad view and
 * passes the handle's tag to the verifier.
 */
package p.haeg.adapter

import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import com.mibefen.sdk.engine.AdSdk

class ViberAdQualityAdapter(
    adQualityAdNetworkProperties: AdQualityAdNetworkProperties,
    adNetworkParams: AdParams
) : AdQualityBannerNetwork(
    adQualityAdNetworkProperties,
    AdSdk.VIBER_EXCHANGE,
    adNetworkParams,
    false
) {

    init {
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
        adNetworkParams.adHandle?.tag?.let { verifier?.setTag(it) }
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // The arguments are ignored and the wrapper is built from the stored params; nothing
        // changes without quality properties or a DefaultAdHandle.
        val qualityProperties = this.qualityProperties ?: return
        val adParams = adNetworkParams.adHandle as? DefaultAdHandle ?: return
        adWrapper = AdNetworkAdWrapper(
            mediation = adNetworkParams.mediatorExtraData.adSdk!!,
            mediationView = adNetworkParams.mediatorExtraData.adObject,
            adQualityAdNetworkProperties = qualityProperties,
            extractor = adParams
        )
    }
}
