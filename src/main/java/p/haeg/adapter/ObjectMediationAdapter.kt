package p.haeg.adapter

/**
 * Handler of a Xiaomi banner; like the Xiaomi interstitial and rewarded handlers it adds nothing
 * to the base mediation adapter, with an untyped ad object.
 */
internal class ObjectMediationAdapter(mediationParams: MediationParams) : MediationAdapterBase2<Any>(mediationParams)
