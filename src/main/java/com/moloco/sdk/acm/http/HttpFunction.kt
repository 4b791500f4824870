package com.moloco.sdk.acm.http

/**
 * The handlers that CrashCallbacks holds until crash reporting is enabled: [kind] 1 is given a
 * crash report, kind 2 a log line. Before enabling there is no store to keep them in, so both let
 * what they get go; enabling puts handlers that deliver and store in their place.
 */
class HttpFunction(private val kind: Int) : (Any?) -> Unit {
    /**
     * kind is not read here, and every value, null included, is dropped.
     */
    override fun invoke(value: Any?) = Unit
}
