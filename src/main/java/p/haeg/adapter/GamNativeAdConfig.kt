package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * Config of GAM native ads, the "native" section of the GAM config: the GamAdConfig sections, and
 * the type of the click action whose URL is the ad's click URL ("c_a_t", 0 when missing).
 */
class GamNativeAdConfig(adMobObj: JSONObject?) :
    GamAdConfig(AdObjectType.GAM_NATIVE_JSON, adMobObj, "native") {

    /**
     * Gives 0 when "c_a_t" is missing or not a number.
     */
    fun getClickActionType(): Int = config.optInt("c_a_t", 0)

    /**
     * The ad's JSON details; empty details when the section is missing.
     */
    fun jsonDetails(): RefJsonConfigAdNetworksDetails = getJsonDetails() ?: RefJsonConfigAdNetworksDetails()

    fun stringDetails(): RefStringConfigAdNetworksDetails? = getStringDetails()

    /**
     * The text in [objectToSearchIn] that holds the string details' key, searched as deep as the
     * depth for [sdk] and [adFormat]; null when the section is missing or nothing is found.
     */
    fun findValue(objectToSearchIn: Any?, sdk: AdSdk, adFormat: AdFormat): String? = stringDetails()?.let {
        // The depth is the string details' depth for this network and format; the result is the
        // found entry's object.
        AdapterLookup.find(AdObjectType.UNCACHEABLE, objectToSearchIn, it.key, it.getActualMd(sdk, adFormat))?.`object`
    }
}
