/*
 * Keeps, per ad format, a map from timeout in seconds to the SDKs assigned to it. appendConfig and
 * mergeWith both change this object and return it, so calls can be chained.
 */
package com.mibefen.sdk.configuration

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class TimeLimitConfig(val adFormat: AdFormat) {
    var timeLimitInSeconds: MutableMap<Int, List<AdSdk>> = mutableMapOf()

    // Joins both maps; SDK lists under the same timeout are concatenated.
    fun combineTimeLimits(
        firstMap: Map<Int, List<AdSdk>>,
        secondMap: Map<Int, List<AdSdk>>
    ): Map<Int, List<AdSdk>> {
        // Example: {5=[A]} with {5=[B], 10=[C]} gives {5=[A, B], 10=[C]}; the first map's SDKs
        // come first.
        return (firstMap.toList() + secondMap.toList())
            .groupBy(
                keySelector = { (key, _) -> key },
                valueTransform = { (_, value) -> value }
            )
            .mapValues { entry -> entry.value.flatten() }
            .toMap()
    }

    // Adds the SDKs to the given timeout, dropping duplicates.
    fun appendConfig(timeout: Int, timeLimit: Array<AdSdk>): TimeLimitConfig {
        timeLimitInSeconds[timeout] =
            (timeLimitInSeconds[timeout] ?: emptyList()) + timeLimit.toList()
        // distinct keeps the first occurrence of each SDK, so the order in which SDKs were added
        // is kept.
        timeLimitInSeconds[timeout] = timeLimitInSeconds[timeout]!!.distinct()

        return this
    }

    fun mergeWith(timeLimit: TimeLimitConfig): TimeLimitConfig {
        // A config for another ad format is ignored and this one is returned unchanged.
        if (timeLimit.adFormat != adFormat) {
            return this
        }

        timeLimitInSeconds = combineTimeLimits(
            timeLimitInSeconds,
            timeLimit.timeLimitInSeconds
        ).toMutableMap()

        return this
    }

    override fun toString(): String {
        // Each entry renders as, for example, "5=[A, B]", using each SDK's name.
        val timeLimitsString = timeLimitInSeconds.entries.joinToString(", ") { entry ->
            "${entry.key}=[" + entry.value.joinToString(", ") { it.name } + "]"
        }

        return "TimeLimitConfig(adFormat=$adFormat, timeLimitInSeconds={$timeLimitsString})"
    }

}
