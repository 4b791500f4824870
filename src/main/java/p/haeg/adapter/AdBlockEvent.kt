package p.haeg.adapter

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * An ad that was verified, or not, for the verification tracker: its format, ad unit id, ad
 * object, SDK and creative id, and why it was not verified when it was not.
 */
data class AdBlockEvent @JvmOverloads constructor(
    val adFormat: AdFormat,
    val adUnitId: String,
    val adObject: Any?,
    val adSdk: AdSdk,
    val creativeId: String?,
    val notVerifyReason: DirectMediationAdNotVerifyReason? = null,
)
