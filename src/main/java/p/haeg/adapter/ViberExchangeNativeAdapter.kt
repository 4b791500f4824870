package p.haeg.adapter

/**
 * Handler of a Viber Exchange native ad, which the network itself reports to the SDK; like the
 * other such networks' native handlers (NaverNativeAdapter) it adds nothing to NativeAdAnalyzer,
 * with an untyped ad object.
 */
class ViberExchangeNativeAdapter(mediationParams: MediationParams) : NativeAdAnalyzer<Any>(mediationParams)
