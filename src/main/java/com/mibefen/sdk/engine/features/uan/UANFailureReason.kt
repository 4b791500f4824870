/*
 * Lists the reasons a UAN can fail. Each reason's text form is its lowercase name, and fromString
 * parses that name without regard to case. getDescription builds a readable message for each
 * reason, filling in optional positional arguments.
 */
package com.mibefen.sdk.engine.features.uan

import androidx.annotation.Keep
import java.util.Locale

/**
 * Names must survive code shrinking, because toString and fromString depend on them.
 */
@Keep
enum class UANFailureReason {
    VERSION_MISMATCH,
    UNSUPPORTED_ADAPTER,
    MISSING_CONFIG,
    PUBLISHER_ADNETWORK_IGNORE,
    INTERNAL_ERROR,
    INTEGRATION_ERROR,
    UNSUPPORTED_ADNETWORK,
    UNSUPPORTED_ADFORMAT;
    companion object {
        /**
         * Matching uses the lowercased toString, so "Version_Mismatch" gives VERSION_MISMATCH; any
         * unknown text gives null.
         */
        fun fromString(str: String): UANFailureReason? {
            entries.forEach {
                if (it.toString().lowercase(Locale.ROOT) == str.lowercase(Locale.ROOT))
                    return it
            }
            return null
        }
    }
    /**
     * A missing or null argument becomes a bracketed placeholder. For example, VERSION_MISMATCH
     * called with two arguments fills the third slot with "[Unknown support scope]".
     */
    fun getDescription(vararg arguments: String?): String {
        val unknownString = "[Unknown ad network]"
        return when (this) {
            VERSION_MISMATCH ->
                "Version mismatch, ${arguments.getOrNull(0) ?: unknownString} has " +
                "version ${arguments.getOrNull(1) ?: "[Unknown version]"}," +
                " Acme supports versions ${arguments.getOrNull(2) ?: "[Unknown support scope]"}"
            UNSUPPORTED_ADAPTER ->
                "Unsupported adapter: ${arguments.firstOrNull() ?: "[Unknown adapter]"}"
            MISSING_CONFIG ->
                "Failed to load the config"
            PUBLISHER_ADNETWORK_IGNORE ->
                "${arguments.firstOrNull() ?: unknownString} is not added to monitored ad networks"
            INTEGRATION_ERROR ->
                "Acme SDK is not initialized"
            UNSUPPORTED_ADNETWORK ->
                "${arguments.firstOrNull() ?: unknownString} is not implemented yet"
            UNSUPPORTED_ADFORMAT ->
                "Ad format ${arguments.firstOrNull() ?: "[Unknown ad format]"} is not supported"
            INTERNAL_ERROR ->
                "Internal error"
        }
    }

    override fun toString(): String {
        // Locale.ROOT keeps the lowercasing the same on every device locale, such as Turkish,
        // where a dotted or dotless i could otherwise break fromString matches.
        return super.toString().lowercase(Locale.ROOT)
    }
}
