/*
 * Fixes NativeAdAnalyzer's type to Any and passes the mediation params straight to its
 * constructor.
 */
package p.haeg.adapter

internal class MediationParamsHolder constructor(
    mediationParams: MediationParams
) : NativeAdAnalyzer<Any>(mediationParams)
