package com.mibefen.sdk.configuration.model

/**
 * State of a network adapter in the dashboard: COMPLETE when the integrated SDK version is in the
 * supported range, VERSION_MISMATCH otherwise.
 */
enum class AdapterStatus {
    COMPLETE,
    VERSION_MISMATCH;
}
