package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Chartboost interstitial config, the "interstitial" section of the Chartboost config.
 */
class InterstitialAdJson(chartboostObj: JSONObject?) : AdFormatConfig2(chartboostObj, "interstitial") {

    /**
     * Same as objConfig: how deep the Chartboost ad is searched for in the mediation's ad.
     */
    val configDetails: RefGenericConfigAdNetworksDetails
        get() = objConfig
}
