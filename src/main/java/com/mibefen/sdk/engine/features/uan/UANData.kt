/*
 * Holds the details recorded when an ad load is checked: failure reason, mediation and ad network
 * IDs and versions, SDK state flags, and ad formats. serialize turns these into a JSONObject.
 */
package com.mibefen.sdk.engine.features.uan

import androidx.annotation.Keep
import org.json.JSONException
import org.json.JSONObject

@Keep
data class UANData(
    val quantity: Int = 0,
    val failureReason: UANFailureReason? = null,
    val description: String = "",
    val mediation: Int = -1,
    val mediationVersion: String = "",
    val adNetwork: Int = -1,
    val adNetworkVersion: String = "",
    val ahSDKSupportRange: String = "",
    val isFreshInstall: Boolean = false,
    val isInitDone: Boolean = false,
    val isConfigLoaded: Boolean = false,
    val adFormat: Int = -1,
    val presentationAdFormat: Int = -1,
    val timestamp: Long = System.currentTimeMillis()

) {
    /**
     * Some JSON keys differ from the property names: failureReason becomes "reason" and
     * ahSDKSupportRange becomes "ahVersionScope". timestamp is not written, and "whenChecked" is
     * always "OnNewAdLoad".
     */
    @Throws(JSONException::class)
    fun serialize(): JSONObject {
        return JSONObject().apply {
            put("quantity", quantity)
            // When failureReason is null, org.json's put with a null value removes the key, so
            // "reason" is left out.
            put("reason", failureReason?.toString())
            put("description", description)
            put("mediation", mediation)
            put("mediationVersion", mediationVersion)
            put("adNetwork", adNetwork)
            put("adNetworkVersion", adNetworkVersion)
            put("ahVersionScope", ahSDKSupportRange)
            put("isFreshInstall", isFreshInstall)
            put("isInitDone", isInitDone)
            put("isConfigLoaded", isConfigLoaded)
            put("whenChecked", "OnNewAdLoad")
            put("adFormat", adFormat)
            put("presentationAdFormat", presentationAdFormat)
        }
    }
}
