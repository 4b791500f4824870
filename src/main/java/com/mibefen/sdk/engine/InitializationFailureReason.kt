package com.mibefen.sdk.engine

/**
 * Why the SDK's start-up failed, with a sentence the app can log or show.
 */
enum class InitializationFailureReason(val readableHumanReason: String) {
    /**
     * The configuration stores could not be loaded from the configuration server (the server
     * could not be reached, or refused the request), so no ad can be verified.
     */
    CONFIGURATION_NOT_LOADED("The SDK could not load its configuration from the configuration server");
}
