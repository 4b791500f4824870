package p.haeg.adapter

import org.json.JSONObject

/**
 * Moloco rewarded config, the "rewarded" section of the Moloco config.
 */
open class RewardedAdData2(molocoObj: JSONObject?) : AdNetworkConfig6(molocoObj, "rewarded")
