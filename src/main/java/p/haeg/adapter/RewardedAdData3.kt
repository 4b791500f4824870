/*
 * Format config for rewarded ads, passing the JSON and the key "rewarded" to AdFormatConfig2.
 */
package p.haeg.adapter

import org.json.JSONObject

internal class RewardedAdData3(
    jsonObject: JSONObject
) : AdFormatConfig2(jsonObject, "rewarded")
