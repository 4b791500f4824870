package p.haeg.adapter

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Listener of a mediation that integrates the SDK directly: it hears whether each ad was verified,
 * why it was not, and the incidents found in it. The network comes as its id and name, and each
 * call carries the time it was made at (ms).
 */
interface DirectMediationListener {

    /**
     * timestamp is the time of the call, in milliseconds.
     */
    fun onAdVerified(
        adObject: Any?,
        adFormat: AdFormat,
        adNetworkId: Int,
        adNetworkName: String,
        timestamp: Long,
    )

    /**
     * reason says why the ad was not verified. The other arguments are as in onAdVerified.
     */
    fun onAdNotVerified(
        adObject: Any?,
        adFormat: AdFormat,
        reason: DirectMediationAdNotVerifyReason,
        adNetworkId: Int,
        adNetworkName: String,
        timestamp: Long,
    )

    /**
     * An incident also carries the ad unit and creative ids. Its reasons come in two arrays,
     * blockReasons and reportReasons.
     */
    fun onAdIncident(
        adObject: Any?,
        adFormat: AdFormat,
        adUnitId: String,
        adNetworkId: Int,
        adNetworkName: String,
        creativeId: String,
        blockReasons: Array<AdBlockReason>,
        reportReasons: Array<AdBlockReason>,
        timestamp: Long,
    )

    /** No more reports come after this. */
    fun release()
}
