package com.mibefen.sdk.engine.mediators

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * An ad that a directly integrated mediation hands over for analysis: the ad object and format,
 * the network that served it, the ad unit and creative ids on both sides, the bid response and any
 * extra data.
 */
class AdAnalysisParameters @JvmOverloads constructor(
    val adObject: Any,
    val adFormat: AdFormat,
    val adNetworkSdk: AdSdk,
    val mediationUnitId: String?,
    val adNetworkUnitId: String?,
    val mediationCid: String? = null,
    val adNetworkCid: String? = null,
    val bidResponse: String? = null,
    val extraData: Map<String, Any?>? = null,
)
