package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Moloco rewarded config, the "rewarded" section of the Moloco config: playerConfig() gives the
 * search depths of the WebView that plays the ad ("wv"); the sections that the other Moloco
 * rewarded readers take from RewardedAdData2.
 */
class MolocoRewardedConfig(molocoObj: JSONObject?) : RewardedAdData2(molocoObj) {

    /**
     * Returns the inherited wv itself, so a change through either reference is seen by both.
     */
    fun playerConfig(): RefGenericConfigAdNetworksDetails = wv
}
