package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Unity config of one format, the format's section of the Unity config: where the ad's creative id
 * sits and the pattern that reads it ("cid"), where its tag sits and the part to cut from it
 * ("tag"), and the search depths of the ad object that holds both ("obj"). The banner uses it as
 * is, the rewarded ad through UnityRewardedConfig.
 */
open class UnityConfig(unityObj: JSONObject?, adFormat: String) : BaseConfigModel(unityObj, adFormat) {

    /**
     * These are lateinit, so reading one before initAllDetails has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cidDetails: RefStringConfigAdNetworksDetails
        private set
    lateinit var tagDetails: RefStringConfigAdNetworksDetails
        private set
    lateinit var adObjectDetails: RefGenericConfigAdNetworksDetails
        private set

    /**
     * The base details are set first. A missing section still gives a details object, built from
     * null.
     */
    override fun initAllDetails() {
        super.initAllDetails()
        cidDetails = RefStringConfigAdNetworksDetails(json?.optJSONObject("cid"))
        tagDetails = RefStringConfigAdNetworksDetails(json?.optJSONObject("tag"))
        adObjectDetails = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
    }
}
