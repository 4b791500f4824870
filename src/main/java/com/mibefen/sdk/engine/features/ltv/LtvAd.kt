package com.mibefen.sdk.engine.features.ltv

/**
 * One ad's record for the lifetime-value report, kept in the local database until it is sent:
 * the session (pimp_id) and impression ids, the paired ad format, creative, mediation and network
 * with their versions, when it loaded, displayed and closed, its clicks and revenue, when the user
 * came back to the app, and the ids of what blocked it. Times unset are -1.
 */
data class LtvAd(
    var pimp_id: String = "",
    var imp_id: String = "",
    var padf: Int = -1,
    var creative_id: String? = null,
    var mediation: Int = -1,
    var mediation_ver: String? = null,
    var ad_network: Int = -1,
    var ad_network_ver: String? = null,
    var ad_loaded_ts: Long = -1L,
    var ad_display_ts: Long = -1L,
    var ad_close_ts: Long = -1L,
    var ad_clicks: Int = 0,
    var revenue: Double = 0.0,
    var precision: String? = null,
    var return_time: Long = -1L,
    var blocked_triggers: MutableSet<Int> = HashSet(),
)
