package com.mibefen.sdk.configuration.model.mediations

import org.json.JSONObject

/**
 * Details of a mediation's config section: how deep to search the mediation's objects ("md"; 0
 * without a section or value).
 */
class RefConfigMediationDetails(config: JSONObject?) {
    /**
     * A numeric string such as "4" reads as 4; anything else that is not a number gives 0.
     */
    val md: Int = config?.optInt("md", 0) ?: 0
}
