package com.mibefen.sdk.engine

/**
 * Verdict on an ad: UNKNOWN until it is checked, then VERIFIED, BLOCKED or REPORTED.
 */
enum class AdStateResult {
    /**
     * The declaration order is not the order of severity: AdResult ranks REPORTED below BLOCKED,
     * so do not compare ordinals.
     */
    UNKNOWN,
    VERIFIED,
    BLOCKED,
    REPORTED;
}
