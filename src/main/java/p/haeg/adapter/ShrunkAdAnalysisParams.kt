/*
 * An immutable value holder for an ad's analysis fields; as a data class it gets equals, hashCode
 * and copy over all nine properties.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

data class ShrunkAdAnalysisParams(
    val adObjectName: String,
    val adFormat: AdFormat,
    val adNetworkSdk: AdSdk,
    val mediationUnitId: String?,
    val adNetworkUnitId: String?,
    val bidResponse: String?,
    val mediationCid: String?,
    val adNetworkCid: String?,
    val extraDataSize: Int
)
