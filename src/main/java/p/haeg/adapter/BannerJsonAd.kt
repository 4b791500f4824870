package p.haeg.adapter

import org.json.JSONObject

/**
 * A network config read from the "banner" section of the given JSON; obj may be null.
 */
class BannerJsonAd(obj: JSONObject?) : AdNetworkConfig7(obj, "banner") {
}
