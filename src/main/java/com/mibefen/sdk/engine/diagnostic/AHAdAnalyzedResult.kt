package com.mibefen.sdk.engine.diagnostic

/**
 * Outcome of the analysis of one ad, as told to the app with the ad's incident info.
 */
enum class AHAdAnalyzedResult {
    ANALYZED_SUCCESSFULLY_ON_AD_LOAD,
    /**
     * Not a final verdict: the analysis runs when the ad is shown.
     */
    WILL_ANALYZE_ON_DISPLAY,
    NOT_ANALYZED_HOUSE_CAMPAIGN,
    NOT_ANALYZED_SDK_NOT_INITIALIZED,
    NOT_ANALYZED_INITIALIZATION_IN_PROGRESS,
    NOT_ANALYZED_POLICY_UNAVAILABLE,
    NOT_ANALYZED_UNSUPPORTED_AD_NETWORK_OR_VERSION_MISMATCH;
}
