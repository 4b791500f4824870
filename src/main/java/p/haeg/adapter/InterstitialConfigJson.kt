/*
 * Ad network config built from the given JSON, using the fixed key "interstitial".
 */
package p.haeg.adapter

import org.json.JSONObject

internal class InterstitialConfigJson
    (
    jsonData: JSONObject?
) : AdNetworkConfig6(jsonData, "interstitial")
