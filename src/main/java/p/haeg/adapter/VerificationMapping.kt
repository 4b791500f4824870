package p.haeg.adapter

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.mediators.AdAnalysisResult

/*
 * Mapping functions between Direct mediation verification statuses/reasons
 * and MibeFen [AdAnalysisResult] values.
 */

/**
 * Converts a [DirectMediationAdNotVerifyReason] from the Direct mediation adapter
 * to an [AdAnalysisResult].
 */
fun reasonToAnalysisResult(reason: DirectMediationAdNotVerifyReason): AdAnalysisResult =
    when (reason) {
        DirectMediationAdNotVerifyReason.AD_NETWORK_NOT_SUPPORTED -> AdAnalysisResult.UNSUPPORTED_AD_NETWORK
        DirectMediationAdNotVerifyReason.ADAPTER_VERSION_MISMATCH -> AdAnalysisResult.VERSION_MISMATCH
        DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY -> AdAnalysisResult.ANALYZE_WILL_PERFORM_ON_DISPLAY
        // A timeout is reported the same way as validation on display, so the reverse mapping
        // cannot tell the two apart.
        DirectMediationAdNotVerifyReason.TIMEOUT -> AdAnalysisResult.ANALYZE_WILL_PERFORM_ON_DISPLAY
        DirectMediationAdNotVerifyReason.NOT_ANALYZED_HOUSE_CAMPAIGN -> AdAnalysisResult.NOT_ANALYZED_HOUSE_CAMPAIGN
        DirectMediationAdNotVerifyReason.NOT_ANALYZED_SDK_NOT_INITIALIZED -> AdAnalysisResult.NOT_ANALYZED_SDK_NOT_INITIALIZED
        DirectMediationAdNotVerifyReason.NOT_ANALYZED_INITIALIZATION_IN_PROGRESS -> AdAnalysisResult.NOT_ANALYZED_INITIALIZATION_IN_PROGRESS
        DirectMediationAdNotVerifyReason.NOT_ANALYZED_POLICY_UNAVAILABLE -> AdAnalysisResult.NOT_ANALYZED_POLICY_UNAVAILABLE
    }

/**
 * Converts a [VerificationStatus] to an optional [AdAnalysisResult].
 *
 * - [VerificationStatus.DO_NOT_WAIT] -> `ANALYZE_WILL_PERFORM_ON_DISPLAY`
 * - [VerificationStatus.WAIT_FOR_DIAGNOSING] -> null
 */
fun statusToAnalysisResult(status: VerificationStatus): AdAnalysisResult? =
    when (status) {
        // DO_NOT_WAIT and toVerificationStatus form a round trip: ANALYZE_WILL_PERFORM_ON_DISPLAY
        // maps back to DO_NOT_WAIT.
        VerificationStatus.DO_NOT_WAIT -> AdAnalysisResult.ANALYZE_WILL_PERFORM_ON_DISPLAY
        // null means no result yet; toVerificationStatus turns null back into WAIT_FOR_DIAGNOSING.
        VerificationStatus.WAIT_FOR_DIAGNOSING -> null
    }

/**
 * Converts an [AdAnalysisResult] back to a [DirectMediationAdNotVerifyReason].
 *
 * This is a many-to-one mapping: every result other than an unsupported
 * network or a version mismatch becomes
 * [DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY].
 */
fun analysisResultToReason(result: AdAnalysisResult): DirectMediationAdNotVerifyReason =
    when (result) {
        // Only these two results keep their own reason; NOT_ANALYZED_* results and TIMEOUT all
        // fold into AD_VALIDATED_ON_DISPLAY.
        AdAnalysisResult.UNSUPPORTED_AD_NETWORK -> DirectMediationAdNotVerifyReason.AD_NETWORK_NOT_SUPPORTED
        AdAnalysisResult.VERSION_MISMATCH -> DirectMediationAdNotVerifyReason.ADAPTER_VERSION_MISMATCH
        else -> DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
    }

/**
 * Converts an optional [AdAnalysisResult] to a [VerificationStatus].
 *
 * - `ANALYZE_WILL_PERFORM_ON_DISPLAY` maps to [VerificationStatus.DO_NOT_WAIT]
 * - Everything else (including `null`) maps to [VerificationStatus.WAIT_FOR_DIAGNOSING]
 */
fun toVerificationStatus(result: AdAnalysisResult?): VerificationStatus =
    when (result) {
        // Compares by enum identity; any other value, including null, waits for diagnosing.
        AdAnalysisResult.ANALYZE_WILL_PERFORM_ON_DISPLAY -> VerificationStatus.DO_NOT_WAIT
        else -> VerificationStatus.WAIT_FOR_DIAGNOSING
    }
