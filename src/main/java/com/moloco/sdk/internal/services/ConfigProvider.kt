package com.moloco.sdk.internal.services

/**
 * Looks up a device value that may be withheld, such as the advertising id: [resolve] gives a
 * [ConfigValue] when the value is available, anything else when it is not.
 */
interface ConfigProvider {
    /**
     * Callers must check for ConfigValue; any other result means unavailable.
     */
    suspend fun resolve(): Any?
}
