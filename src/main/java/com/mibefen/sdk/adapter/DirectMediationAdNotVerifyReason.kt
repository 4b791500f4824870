package com.mibefen.sdk.adapter

import com.mibefen.sdk.engine.mediators.AdAnalysisResult
import p.haeg.adapter.reasonToAnalysisResult

/**
 * Why an ad from a direct mediation was not verified when it loaded.
 */
enum class DirectMediationAdNotVerifyReason {
    /**
     * toAdAnalysisResult hands each constant to reasonToAnalysisResult, so a constant added here
     * needs a mapping there as well.
     */
    AD_VALIDATED_ON_DISPLAY,
    TIMEOUT,
    AD_NETWORK_NOT_SUPPORTED,
    ADAPTER_VERSION_MISMATCH,
    NOT_ANALYZED_HOUSE_CAMPAIGN,
    NOT_ANALYZED_SDK_NOT_INITIALIZED,
    NOT_ANALYZED_INITIALIZATION_IN_PROGRESS,
    NOT_ANALYZED_POLICY_UNAVAILABLE;

    /**
     * The result told to the analyze listener, as mapped in VerificationMapping.
     */
    fun toAdAnalysisResult(): AdAnalysisResult = reasonToAnalysisResult(this)
}
