/*
 * Wires an ad from the params into the base adapter under VIBER_EXCHANGE. It prepares the ad at
 * construction and tags the controller with the ad handle's tag, which may be null. bindAd builds
 * its wrapper only when properties of the expected type and an AdContentBase handle both exist.
 */
package p.haeg.adapter

import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import com.mibefen.sdk.engine.AdSdk

class AdQualityAdapter(
    adQualityAdNetworkProperties: AdQualityAdNetworkProperties,
    adNetworkParams: AdParams,
) : AdapterBase<Any, Any, Void>(
    adQualityAdNetworkProperties,
    AdSdk.VIBER_EXCHANGE,
    adNetworkParams, false
) {
    init {
        prepareAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null
        )
        controller.setTag(adNetworkParams.adHandle?.getTag())
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Both arguments are ignored; sdk and container come from params, and a null sdk there
        // throws.
        getProperties<AdQualityAdNetworkProperties>()?.let { properties ->
            (params.adHandle as? AdContentBase<Any>)?.let { ad ->
                adWrapper = AdNetworkAdWrapper(
                    params.mediatorExtraData.adSdk!!,
                    params.mediatorExtraData.container,
                    properties,
                    ad
                )
            }
        }
    }

    /**
     * This adapter produces no JSON and no view.
     */
    override fun extractJson(data: Any): Void? = null
    override fun resolveView(view: Any?): Void? = null
}
