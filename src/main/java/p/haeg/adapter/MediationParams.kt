package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.mibefen.sdk.engine.listeners.AHListener

/**
 * What the app hands over with an ad of a mediation: the mediation SDK, the ad object, the app's
 * own listener (or load callback) of that ad, the ad unit id, the source type and format that
 * pick the handler, the app's ad-quality listener, and the in-app bidding data of a bidding ad.
 */
data class MediationParams(
    val adSdk: AdSdk,
    val adObject: Any?,
    val listener: Any?,
    val adUnitId: String? = null,
    var adType: AdSourceType? = null,
    var adFormat: AdFormat? = null,
    /**
     * The app's ad-quality listener, which hears the verdicts on this ad; null when the app set
     * none.
     */
    val ahListener: AHListener? = null,
    /**
     * The in-app bidding data the app hands over with a bidding ad; null for any other ad.
     */
    val inAppBidding: InAppBidding? = null,
) {
    /**
     * Same as [listener]: for full-screen ads of some mediations the app's listener is its load
     * callback.
     */
    val loadCallback: Any?
        get() = listener

    /**
     * Same as [listener].
     */
    val adListener: Any?
        get() = listener

    /**
     * Same as [listener].
     */
    val publisherListener: Any?
        get() = listener

    /**
     * adType is a var in the constructor of a data class, so setting it changes equals and
     * hashCode. A params already used as a key in a hash map or set is then not found again. Null
     * clears the type.
     */
    fun setAdSourceType(adSourceType: AdSourceType?) {
        adType = adSourceType
    }
}
