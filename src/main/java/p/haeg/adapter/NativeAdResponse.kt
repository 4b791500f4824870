/*
 * An AdNetworkConfig7 built from a possibly null JSON object and the fixed string "native".
 */
package p.haeg.adapter

import org.json.JSONObject

internal class NativeAdResponse(
    json: JSONObject?
) : AdNetworkConfig7(json, "native")
