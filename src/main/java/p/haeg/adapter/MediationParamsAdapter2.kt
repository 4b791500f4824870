/*
 * Specializes MediationAdapterBase2 with Any and passes the mediation params straight through.
 */
package p.haeg.adapter

class MediationParamsAdapter2(mediationParams: MediationParams) : MediationAdapterBase2<Any>(mediationParams)
