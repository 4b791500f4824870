package p.haeg.adapter

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * What an ad incident says, for logs: the ad's view is kept only as its class name and the
 * reasons as lists.
 */
data class AdIncidentData(
    val viewClass: String?,
    val adFormat: AdFormat?,
    val unitId: String?,
    val adNetwork: AdSdk?,
    val creativeId: String?,
    val blockReasons: List<AdBlockReason>,
    val reportReasons: List<AdBlockReason>,
    val shouldLoadNewAd: Boolean,
    val userDefineApp: String?,
    val userDefineDomain: String?,
)
