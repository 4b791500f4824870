package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import org.json.JSONObject

/**
 * AdColony banner config, the "banner" section of the AdColony config: the banner's JSON ("data"),
 * the WebView's search depth ("wv") and the ad view's ("obj").
 */
class AdColonyBannerConfig(adColonyObj: JSONObject?) : BaseConfigModel(adColonyObj, "banner") {

    /**
     * These are set only in initAllDetails. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bannerJsonConfig: RefJsonConfigAdNetworksDetails
        private set
    lateinit var mdSettings: RefGenericConfigAdNetworksDetails
        private set
    lateinit var bannerObjectConfig: RefGenericConfigAdNetworksDetails
        private set

    override fun initAllDetails() {
        super.initAllDetails()
        // A missing section still yields a details object built from null, so all three are set
        // once init has run.
        bannerJsonConfig = RefJsonConfigAdNetworksDetails(json?.optJSONObject("data"))
        mdSettings = RefGenericConfigAdNetworksDetails(json?.optJSONObject("wv"))
        bannerObjectConfig = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
    }
}
