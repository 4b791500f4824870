/*
 * Holds three integer priority values parsed from JSON; a null object or a missing key keeps the
 * defaults 0, 1 and 2.
 */
package com.mibefen.sdk.engine.features

import org.json.JSONObject
import p.haeg.adapter.JsonModelParser

data class FeaturePriorityInfo(
    val byCode: Int = 0,
    val byPui: Int = 1,
    val byABTesting: Int = 2
) {
    companion object : JsonModelParser<FeaturePriorityInfo> {
        @JvmStatic
        override fun fromJSONObject(jsonObject: JSONObject?): FeaturePriorityInfo {
            // optInt supplies the fallback for an absent or non-numeric key, while the elvis
            // fallback covers a null object.
            return FeaturePriorityInfo(
                byCode = jsonObject?.optInt("c", 0) ?: 0,
                byPui = jsonObject?.optInt("pui", 1) ?: 1,
                byABTesting = jsonObject?.optInt("abt", 2) ?: 2
            )
        }
    }
}
