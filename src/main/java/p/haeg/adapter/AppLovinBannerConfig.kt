package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * AppLovin banner config, the "banner" section of the AppLovin config: how deep the AppLovin ad
 * view is searched for in the mediation's banner ("obj").
 */
class AppLovinBannerConfig(appLovinObj: JSONObject?) : BaseConfigModel(appLovinObj, "banner") {

    /**
     * Set by initAllDetails, and reading it before then throws. A missing "obj" section still
     * gives a details object.
     */
    lateinit var adConfig: RefGenericConfigAdNetworksDetails
        private set

    override fun initAllDetails() {
        super.initAllDetails()
        adConfig = RefGenericConfigAdNetworksDetails(json?.optJSONObject("obj"))
    }
}
