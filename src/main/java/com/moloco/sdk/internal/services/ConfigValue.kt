package com.moloco.sdk.internal.services

/** A value found by a [ConfigProvider]; [value] may still be null. */
interface ConfigValue {
    /**
     * A found value can still be null, so callers check both.
     */
    val value: String?
}
