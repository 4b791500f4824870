/*
 * Ad-quality banner adapter for the Viber exchange. The init block sets up the ad view and copies
 * ad info from the params' ad handle. createAdAdapter builds the wrapper only when adProperties
 * exist and the handle is an AdContentBase.
 */
package p.haeg.adapter

import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import com.mibefen.sdk.engine.AdSdk

internal class ViberAdQuality(
    adQualityAdNetworkProperties: AdQualityAdNetworkProperties,
    adNetworkParams: AdParams
) : AdQualityBannerAdapter(
    adQualityAdNetworkProperties,
    AdSdk.VIBER_EXCHANGE,
    adNetworkParams,
    false
) {

    init {
        initAdView(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
        adInfoHolder.setAdInfo(adNetworkParams.adHandle?.adInfo())
    }


    /**
     * The ad unit id is forced non-null, so a null value throws here.
     */
    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        adProperties?.let { adProperties ->
            (adNetworkParams.adHandle as? AdContentBase)?.let {
                adAdapterImpl = AdNetworkAdWrapper(
                    adNetworkParams.mediatorExtraData.adUnitId()!!,
                    adNetworkParams.mediatorExtraData.placementId(),
                    adProperties,
                    it
                )
            }
        }

    }
}
