package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * GAM banner config, the "banner" section of the GAM config: the Google sections that GamAdConfig
 * reads, and how deep the banner's ad view is searched ("obj").
 */
class GamBannerConfig(gamObj: JSONObject?) : GamAdConfig(AdObjectType.GAM_BANNER_JSON, gamObj, "banner") {

    /**
     * This is lateinit with no initializer, so the value set while GamAdConfig's constructor runs
     * initConfigs is not overwritten afterwards.
     */
    private lateinit var genericSection: RefGenericConfigAdNetworksDetails

    fun genericConfig(): RefGenericConfigAdNetworksDetails = genericSection

    /**
     * This returns the same value as genericConfig.
     */
    fun genericDetails(): RefGenericConfigAdNetworksDetails = genericSection

    override fun initConfigs() {
        super.initConfigs()
        genericSection = RefGenericConfigAdNetworksDetails(config.optJSONObject("obj"))
    }
}
