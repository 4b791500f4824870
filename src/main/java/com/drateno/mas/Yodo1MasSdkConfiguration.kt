package com.drateno.mas

import org.json.JSONObject

/**
 * What the initialisation found out about the user, handed to the app on success: the consent region (GDPR for the
 * EU and the other places where GDPR consent is asked, OTHER elsewhere, UNKNOWN when the backend did not say).
 */
class Yodo1MasSdkConfiguration(val consentFlowUserGeography: Yodo1MasConsentFlowUserGeography) {

    enum class Yodo1MasConsentFlowUserGeography {
        UNKNOWN,
        GDPR,
        OTHER
    }

    fun getJsonObject(): JSONObject {
        val json = JSONObject()
        // The enum's constant name is written as it is, for example "GDPR", so renaming a constant
        // changes the JSON.
        json.put("consentFlowUserGeography", consentFlowUserGeography.name)
        return json
    }
}
