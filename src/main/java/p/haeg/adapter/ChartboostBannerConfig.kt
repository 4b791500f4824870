package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Chartboost banner config, the "banner" section of the Chartboost config: the search depths of
 * the Banner object in the mediation's ad ("obj"), of the AdMob adapter object ("adap"), of the
 * Banner inside that adapter ("adap_obj") and of GAM's FrameLayout ("fl").
 */
class ChartboostBannerConfig(chartboostObj: JSONObject?) : BaseConfigModel(chartboostObj, "banner") {

    private lateinit var bannerDetails: RefGenericConfigAdNetworksDetails
    private lateinit var adapterDetails: RefGenericConfigAdNetworksDetails
    private lateinit var adapterBannerDetails: RefGenericConfigAdNetworksDetails
    private lateinit var frameLayoutDetails: RefGenericConfigAdNetworksDetails

    fun getBannerDetails(): RefGenericConfigAdNetworksDetails = bannerDetails

    fun getAdapterDetails(): RefGenericConfigAdNetworksDetails = adapterDetails

    fun getAdapterBannerDetails(): RefGenericConfigAdNetworksDetails = adapterBannerDetails

    fun getFrameLayoutDetails(): RefGenericConfigAdNetworksDetails = frameLayoutDetails

    override fun initAllDetails() {
        super.initAllDetails()
        bannerDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
        adapterDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("adap"))
        adapterBannerDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("adap_obj"))
        frameLayoutDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("fl"))
    }
}
