package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Chartboost banner config, the "banner" section of the Chartboost config: the search depths of
 * the Banner object in the mediation's ad ("obj"), of the AdMob adapter object ("adap"), of the
 * Banner inside that adapter ("adap_obj") and of GAM's FrameLayout ("fl"); and, for the banner's
 * content (ChartboostBannerAdData), where the ad's data string sits in the Chartboost ad ("data":
 * key, pattern, raw key) and the JSON holding its creative id ("cid").
 */
class ChartboostBannerConfig(chartboostObj: JSONObject?) : BaseConfigModel(chartboostObj, "banner") {

    /**
     * lateinit: every getter throws UninitializedPropertyAccessException until initAllDetails has
     * run.
     */
    private lateinit var bannerDetails: RefGenericConfigAdNetworksDetails
    private lateinit var adapterDetails: RefGenericConfigAdNetworksDetails
    private lateinit var adapterBannerDetails: RefGenericConfigAdNetworksDetails
    private lateinit var frameLayoutDetails: RefGenericConfigAdNetworksDetails
    private lateinit var dataDetails: RefStringConfigAdNetworksDetails
    private lateinit var cidDetails: RefJsonConfigAdNetworksDetails

    fun getBannerDetails(): RefGenericConfigAdNetworksDetails = bannerDetails

    fun getAdapterDetails(): RefGenericConfigAdNetworksDetails = adapterDetails

    fun getAdapterBannerDetails(): RefGenericConfigAdNetworksDetails = adapterBannerDetails

    fun getFrameLayoutDetails(): RefGenericConfigAdNetworksDetails = frameLayoutDetails

    /** The search depths of the Chartboost ad object ("obj"), as getBannerDetails. */
    fun adObjectDetails(): RefGenericConfigAdNetworksDetails = bannerDetails

    fun bannerDataDetails(): RefStringConfigAdNetworksDetails = dataDetails

    fun creativeIdDetails(): RefJsonConfigAdNetworksDetails = cidDetails

    override fun initAllDetails() {
        super.initAllDetails()
        // A missing key or a null json gives details holding their defaults.
        bannerDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
        adapterDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("adap"))
        adapterBannerDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("adap_obj"))
        frameLayoutDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("fl"))
        // "data" is read as string-ref details (key, pattern, raw key), and "cid" as JSON details.
        dataDetails = RefStringConfigAdNetworksDetails(json?.optJSONObject("data"))
        cidDetails = RefJsonConfigAdNetworksDetails(json?.optJSONObject("cid"))
    }
}
