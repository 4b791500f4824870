package p.haeg.adapter

/**
 * A [NativeAdAnalyzer] over the given [MediationParams] without behavior of its own.
 */
class MediationParamsAdapter(mediationParams: MediationParams) : NativeAdAnalyzer<Any>(mediationParams)
