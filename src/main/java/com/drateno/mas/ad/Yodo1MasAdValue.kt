package com.drateno.mas.ad

import org.json.JSONObject

/** The revenue of one impression, as the app's revenue listener hears it. */
class Yodo1MasAdValue {
    var currency: String? = null
    var revenue: Double = 0.0
    var revenuePrecision: String? = null
    var networkName: String? = null

    fun getJsonObject(): JSONObject {
        val json = JSONObject()
        // org.json drops a key whose value is null, so unset fields do not appear. A NaN or
        // infinite revenue makes put throw JSONException.
        json.put("currency", currency)
        json.put("revenue", revenue)
        json.put("revenuePrecision", revenuePrecision)
        json.put("networkName", networkName)
        return json
    }
}
