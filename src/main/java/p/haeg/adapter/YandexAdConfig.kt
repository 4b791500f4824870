package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Yandex banner config, the "banner" section of the Yandex config: bannerDetails() are the search
 * depths of the BannerAdView inside a mediation's ad object ("obj"); as an AdNetworkConfig2, the
 * sections that the Yandex banner's content handler reads.
 */
class YandexAdConfig(yandexObj: JSONObject?) : AdNetworkConfig2(yandexObj, "banner") {

    private lateinit var bannerObjectDetails: RefGenericConfigAdNetworksDetails

    fun bannerDetails(): RefGenericConfigAdNetworksDetails = bannerObjectDetails

    override fun initAllDetails() {
        super.initAllDetails()
        // A missing "obj" section passes null to the details. bannerDetails() throws if it is
        // called before initAllDetails, because the lateinit is unset.
        bannerObjectDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
    }
}
