package com.mibefen.sdk.engine.listeners

import com.mibefen.sdk.engine.InitializationFailureReason

/**
 * Told once how the SDK's start-up ended.
 */
interface OnMibeFenInitializationCompleteListener {
    /**
     * Called once, on the main thread, when the first configuration pass succeeds.
     */
    fun onSuccess()

    fun onFailure(reason: InitializationFailureReason)
}
