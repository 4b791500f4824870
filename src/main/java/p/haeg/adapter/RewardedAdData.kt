/*
 * Network config built from the given JSON under the name "rewarded".
 */
package p.haeg.adapter

import org.json.JSONObject

internal class RewardedAdData(obj: JSONObject?) : AdNetworkConfig2(obj, "rewarded")
