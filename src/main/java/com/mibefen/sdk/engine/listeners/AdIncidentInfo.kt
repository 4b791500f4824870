package com.mibefen.sdk.engine.listeners

import com.mibefen.sdk.engine.AdBlockReason

/**
 * An incident on an ad, for onAdBlocked and onAdIncident: why it was blocked and why it was
 * reported, whether the app should load a new ad in its place, and the app or domain that a
 * publisher's own rule named.
 */
class AdIncidentInfo(
    val blockReasons: Array<AdBlockReason> = emptyArray(),
    val reportReasons: Array<AdBlockReason> = emptyArray(),
    var shouldLoadNewAd: Boolean = false,
    val userDefineApp: String? = null,
    val userDefineDomain: String? = null,
) : AdMetaData()
