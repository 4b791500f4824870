/*
 * Rewarded format config built from the given JSON, passing the name "rewarded" to the base.
 */
package p.haeg.adapter

import org.json.JSONObject

class RewardedNetworkConfig(jsonData: JSONObject?) : AdNetworkFormatConfig(jsonData, "rewarded")
