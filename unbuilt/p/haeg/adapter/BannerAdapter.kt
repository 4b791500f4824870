package p.haeg.adapter

import org.json.JSONObject

/**
 * A BannerConfigHolder fixed to the "banner" key.
 */
internal class BannerAdapter(data: JSONObject?) : BannerConfigHolder(data, "banner")
