package p.haeg.adapter

/**
 * Handler of a NAVER native ad; like the other mediations' native handlers it adds nothing to
 * NativeAdAnalyzer, with an untyped ad object.
 */
class NaverNativeAdapter(mediationParams: MediationParams) : NativeAdAnalyzer<Any>(mediationParams)
