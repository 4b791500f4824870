package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * What the app hands over with an ad of a mediation: the mediation SDK, the ad object, the app's
 * own listener (or load callback) of that ad, the ad unit id, and the source type and format that
 * pick the handler.
 */
data class MediationParams(
    val adSdk: AdSdk,
    val adObject: Any?,
    val listener: Any?,
    val adUnitId: String? = null,
    var adType: AdSourceType? = null,
    var adFormat: AdFormat? = null,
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

    fun setAdSourceType(adSourceType: AdSourceType) {
        adType = adSourceType
    }
}
