package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * AdMob rewarded config, the "rewarded" section of the AdMob config (read like the interstitial's):
 * [configDetails] are the search depths of the RewardedAd inside a mediation's ad object.
 */
class AdMobAdapter(adMobObj: JSONObject?) : AdMobConfig(adMobObj, "rewarded") {

    /**
     * Read at each access, so it gives adObjectDetails as the parent last set it.
     */
    val configDetails: RefGenericConfigAdNetworksDetails
        get() = adObjectDetails
}
