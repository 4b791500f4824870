/*
 * Immutable record tying an ad network and format to a verification timestamp.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

data class AdNetworkVitals(
    val adNetwork: AdSdk,
    val adFormat: AdFormat,
    val verificationTimeStamp: Long,
)
