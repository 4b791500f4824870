/*
 * A banner network config built from JSON under the "banner" name.
 */
package p.haeg.adapter

import org.json.JSONObject

class BannerPayload(jsonObject: JSONObject?) : AdNetworkConfig6(jsonObject, "banner")
