package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Moloco rewarded config, the "rewarded" section of the Moloco config: playerConfig() gives the
 * search depths of the WebView that plays the ad ("wv").
 */
class MolocoRewardedConfig(molocoObj: JSONObject?) : AdNetworkConfig4(molocoObj, "rewarded") {

    fun playerConfig(): RefGenericConfigAdNetworksDetails = webViewDetails
}
