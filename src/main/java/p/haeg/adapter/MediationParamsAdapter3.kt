/*
 * Mediation adapter base typed on Any, with no behavior beyond its base class.
 */
package p.haeg.adapter

internal class MediationParamsAdapter3(mediationParams: MediationParams) :
    MediationAdapterBase2<Any>(mediationParams)
