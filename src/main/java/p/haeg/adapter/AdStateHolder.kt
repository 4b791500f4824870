package p.haeg.adapter

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.AHAnalyzeListener
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import com.mibefen.sdk.engine.mediators.AdAnalysisResult

/**
 * What an analyzer of ads that a mediation hands over directly answers: whether to wait for the
 * verdict of an ad about to be shown, the analysis of an ad (null when the result comes later
 * through the listener), the quality check of a displayed ad, and the ad object and its format as
 * the mediation learns them.
 */
interface AdStateHolder {
    /**
     * The returned status tells the mediation whether to hold the ad until its verdict is in.
     */
    fun verifyAd(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<String, Any?>?,
        mediationEvent: AdQualityListener,
    ): VerificationStatus

    /**
     * A null return is no failure: the result then comes later through listener.
     */
    fun analyzeAd(data: AdAnalysisParameters, listener: AHAnalyzeListener?): AdAnalysisResult?

    fun onQualityCheck(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<String, Any?>?,
        displayMediationEvent: AdQualityListener?,
    )

    fun onAdObjectReady(adObject: Any)

    fun onFormatSet(adObject: Any, adFormat: AdFormat)

    fun onFormatChanged(adObject: Any, adFormat: AdFormat)
}
