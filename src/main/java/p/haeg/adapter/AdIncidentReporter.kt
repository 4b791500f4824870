/*
 * Forwards ad verification outcomes and incidents to two optional listeners. The direct-mediation
 * listener gets the raw fields plus a wall-clock timestamp, and the analysis listener gets an
 * AdAnalysisResult with an AdIncidentInfo. Each report method calls the direct-mediation listener
 * first and the analysis listener second, and a null listener simply skips its half. Both
 * listeners are public mutable properties that can be set after construction, and clear() drops
 * them so that later reports do nothing.
 */
package p.haeg.adapter

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.sdk.engine.mediators.AHAnalyzeListener
import com.mibefen.sdk.engine.mediators.AdAnalysisResult

internal class AdIncidentReporter(
    var directMediationListener: DirectMediationListener? = null,
    var ahAnalyzeListener: AHAnalyzeListener? = null
) {

    /**
     * Reports success as AD_ANALYZED_ON_LOAD. The direct-mediation callback receives the SDK id
     * converted with toInt() and the SDK name.
     */
    fun reportAdVerified(adObject: Any?, adFormat: AdFormat, adSdk: AdSdk, adunitId: String) {
        directMediationListener?.onAdVerified(
            adObject,
            adFormat,
            adSdk.id.toInt(),
            adSdk.name,
            System.currentTimeMillis()
        )
        ahAnalyzeListener?.onAdAnalyzed(
            AdAnalysisResult.AD_ANALYZED_ON_LOAD,
            buildIncidentInfo(adObject, adFormat, adunitId, adSdk)
        )

    }

    fun reportAdNotVerified(
        adObject: Any?,
        adFormat: AdFormat,
        reason: DirectMediationAdNotVerifyReason,
        adSdk: AdSdk,
        adunitId: String
    ) {
        directMediationListener?.onAdNotVerified(
            adObject,
            adFormat,
            reason,
            adSdk.id.toInt(),
            adSdk.name,
            System.currentTimeMillis()
        )
        // The not-verified reason is mapped through toAdAnalysisResult, so both listeners see the
        // same reason in their own form.
        ahAnalyzeListener?.onAdAnalyzed(
            reason.toAdAnalysisResult(),
            buildIncidentInfo(adObject, adFormat, adunitId, adSdk)
        )
    }

    /**
     * Reports a blocked or flagged ad. Both reason sets go to the direct-mediation listener
     * unchanged, while the analysis listener gets a single result chosen from them.
     */
    fun reportIncident(
        adObject: Any?,
        adFormat: AdFormat,
        adSdk: AdSdk,
        creativeId: String?,
        adunitId: String,
        blockReasons: Set<AdBlockReason>,
        reportReasons: Set<AdBlockReason>,
        userDefineApp: String?,
        userDefineDomain: String?,
        shouldLoadAd: Boolean,
        isDisplay: Boolean,
    ) {
        // A null creative id reaches the direct-mediation listener as an empty string, but the
        // analysis info below keeps it as null.
        directMediationListener?.onAdIncident(
            adObject,
            adFormat,
            adunitId,
            adSdk.id.toInt(),
            adSdk.name,
            creativeId ?: "",
            blockReasons.toTypedArray(),
            reportReasons.toTypedArray(),
            System.currentTimeMillis(),
        )

        // The incident info and its array copies are only built when an analysis listener is
        // present.
        if (ahAnalyzeListener != null) {
            val adIncidentInfo = AdIncidentInfo(
                blockReasons.toTypedArray(),
                reportReasons.toTypedArray(),
                shouldLoadAd,
                userDefineApp,
                userDefineDomain,
            ).apply {
                this.view = adObject
                this.adFormat = adFormat
                this.unitId = adunitId
                this.adNetwork = adSdk
                this.creativeId = creativeId
            }

            when {
                // Block reasons take precedence: when both sets are non-empty, only a BLOCKED
                // result is sent, and when both are empty the analysis listener is not called at
                // all. isDisplay picks the result, for example true gives
                // BLOCKED_AFTER_AD_DISPLAY.
                blockReasons.isNotEmpty() -> {
                    val analysisResult = when (isDisplay) {
                        true -> AdAnalysisResult.BLOCKED_AFTER_AD_DISPLAY
                        false -> AdAnalysisResult.BLOCKED_BEFORE_AD_DISPLAY
                    }
                    ahAnalyzeListener?.onAdAnalyzed(analysisResult, adIncidentInfo)
                }

                reportReasons.isNotEmpty() -> {
                    ahAnalyzeListener?.onAdAnalyzed(
                        AdAnalysisResult.INCIDENT_REPORT,
                        adIncidentInfo
                    )
                }
            }
        }
    }

    /**
     * Announces that a clicks-threshold action is about to run, taking the view, format, unit id
     * and SDK from the ad parameters.
     */
    fun reportClicksThreshold(adNetworkParams: AdParams) {
        if (ahAnalyzeListener != null) {
            val adObject = adNetworkParams.adView
            val adFormat = adNetworkParams.mediatorExtraData.adFormat
            val unitId = adNetworkParams.mediatorExtraData.adUnitId
            val adSdk = adNetworkParams.mediatorExtraData.adSdk
            val adIncidentInfo = buildIncidentInfo(adObject, adFormat, unitId, adSdk)
            ahAnalyzeListener?.onAdAnalyzed(
                AdAnalysisResult.CLICKS_THRESHOLD_WILL_EXECUTE,
                adIncidentInfo
            )
        }
    }

    /**
     * Works like reportClicksThreshold but reports TIME_LIMIT_WILL_EXECUTE.
     */
    fun reportTimeLimit(adNetworkParams: AdParams) {
        if (ahAnalyzeListener != null) {
            val adObject = adNetworkParams.adView
            val adFormat = adNetworkParams.mediatorExtraData.adFormat
            val unitId = adNetworkParams.mediatorExtraData.adUnitId
            val adSdk = adNetworkParams.mediatorExtraData.adSdk
            val adIncidentInfo = buildIncidentInfo(adObject, adFormat, unitId, adSdk)
            ahAnalyzeListener?.onAdAnalyzed(
                AdAnalysisResult.TIME_LIMIT_WILL_EXECUTE,
                adIncidentInfo
            )
        }
    }

    /**
     * Builds the minimal info used by the non-incident reports, with no reasons or creative id,
     * only view, format, unit id and network.
     */
    private fun buildIncidentInfo(
        adObject: Any?,
        adFormat: AdFormat,
        adunitId: String,
        adSdk: AdSdk
    ): AdIncidentInfo {
        return AdIncidentInfo().also { adIncidentInfo ->
            adIncidentInfo.view = adObject
            adIncidentInfo.adFormat = adFormat
            adIncidentInfo.unitId = adunitId
            adIncidentInfo.adNetwork = adSdk
        }
    }

    /**
     * release() runs on the direct-mediation listener before its reference is dropped. After this,
     * every report method is a no-op until new listeners are assigned.
     */
    fun clear() {
        directMediationListener?.release()
        directMediationListener = null
        ahAnalyzeListener = null
    }
}
