package com.mibefen.sdk.engine.features.rbu

/**
 * Each failure carries a fixed numeric id alongside its object. The ids run from 0 to 8 with one
 * per case, so a new case needs a fresh id rather than reusing one.
 */
sealed class AdReportError(val id: Int) {

    /**
     * SDK is not ready to process reports.
     */
    object SdkNotReady : AdReportError(0)

    /**
     * The ad report feature is disabled.
     */
    object FeatureDisabled : AdReportError(1)

    /**
     * The reported ad was not sampled.
     */
    object NotSampled : AdReportError(2)

    /**
     * The provided ad unit ID could not be found.
     */
    object UnitIdNotFound : AdReportError(3)

    /**
     * This ad has already been reported.
     */
    object AlreadyReported : AdReportError(4)

    /**
     * Native ads are not supported for reporting.
     */
    object NativeNotSupported : AdReportError(5)

    /**
     * This ad is stale and cannot be reported.
     */
    object StaleAd : AdReportError(6)

    /**
     * This ad is no longer available and cannot be reported.
     */
    object AdNoLongerAvailable : AdReportError(7)

    /**
     * The mediation reference for this ad could not be found.
     */
    object MediationReferenceNotFound : AdReportError(8)
}
