/*
 * A mediation adapter over ad objects of any type that adds nothing to its base class.
 */
package p.haeg.adapter

class GenericMediationAdapter2(
    mediationParams: MediationParams
) : MediationAdapterBase2<Any>(
    mediationParams = mediationParams
)
