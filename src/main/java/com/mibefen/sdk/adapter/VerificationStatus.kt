package com.mibefen.sdk.adapter

/**
 * Whether a direct-mediation adapter may go on at once (DO_NOT_WAIT) or must wait for the SDK's
 * verdict on the ad (WAIT_FOR_DIAGNOSING).
 */
enum class VerificationStatus {
    /**
     * The declaration order fixes the ordinals: DO_NOT_WAIT is 0.
     */
    DO_NOT_WAIT,
    WAIT_FOR_DIAGNOSING;
}
