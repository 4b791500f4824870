package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Config of GAM native ads, the "native" section of the GAM config: the GamAdConfig sections, and
 * the type of the click action whose URL is the ad's click URL ("c_a_t", 0 when missing).
 */
class GamNativeAdConfig(adMobObj: JSONObject?) :
    GamAdConfig(AdObjectType.GAM_NATIVE_JSON, adMobObj, "native") {

    fun getClickActionType(): Int = config.optInt("c_a_t", 0)

    /**
     * The ad's JSON details; empty details when the section is missing.
     */
    fun jsonDetails(): RefJsonConfigAdNetworksDetails = getJsonDetails() ?: RefJsonConfigAdNetworksDetails()

    fun stringDetails(): RefStringConfigAdNetworksDetails? = getStringDetails()
}
