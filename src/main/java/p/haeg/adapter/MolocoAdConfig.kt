package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Moloco banner config, the "banner" section of the Moloco config: how deep the banner (or native
 * banner) object is searched for in the mediation's ad ("obj").
 */
class MolocoAdConfig(molocoObj: JSONObject?) : BaseConfigModel(molocoObj, "banner") {

    /**
     * lateinit, so getBannerObj() throws until initAllDetails() has run at least once.
     */
    private lateinit var bannerObj: RefGenericConfigAdNetworksDetails

    fun getBannerObj(): RefGenericConfigAdNetworksDetails = bannerObj

    override fun initAllDetails() {
        super.initAllDetails()
        // Built even when "obj" is missing, from null, so after init the field is always set.
        bannerObj = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
    }
}
