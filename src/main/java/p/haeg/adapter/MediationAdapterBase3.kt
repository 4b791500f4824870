/*
 * Fixes the generic type of MediationAdapterBase2 to Any and adds no behavior.
 */
package p.haeg.adapter

class MediationAdapterBase3(mediationParams: MediationParams) : MediationAdapterBase2<Any>(mediationParams)
