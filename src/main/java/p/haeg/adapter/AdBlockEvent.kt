package p.haeg.adapter

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AHListener

/**
 * An ad that was verified, or not, for the verification tracker: its format, ad unit id (null when
 * the network's ad gave none, as an InMobi ad), ad object, SDK and creative id, the app's listener
 * to tell, and why it was not verified when it was not.
 */
data class AdBlockEvent @JvmOverloads constructor(
    val adFormat: AdFormat,
    val adUnitId: String?,
    val adObject: Any?,
    val adSdk: AdSdk,
    val creativeId: String?,
    val adListener: AHListener? = null,
    val notVerifyReason: DirectMediationAdNotVerifyReason? = null,
)
