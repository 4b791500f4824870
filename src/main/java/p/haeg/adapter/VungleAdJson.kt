package p.haeg.adapter

import com.vungle.ads.BaseAd
import org.json.JSONObject

/**
 * The Vungle ad as JSON, the params of the debug events that VungleMetaDataExtractor sends when an
 * ad's data is missing: its placement id, its creative id and the ad's class.
 */
fun BaseAd.toJsonObject(): JSONObject = JSONObject()
    .put("placementId", placementId)
    .put("creativeId", creativeId)
    .put("adClass", javaClass.name)
