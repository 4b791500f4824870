package p.haeg.adapter

/**
 * Handler of a custom network's banner; like the other custom formats it adds nothing to the base
 * mediation adapter, with an untyped ad object.
 */
internal class CustomBannerAdapter(mediationParams: MediationParams) : MediationAdapterBase2<Any>(mediationParams)
