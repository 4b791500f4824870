/*
 * A concrete MediationAdapterBase2 over Any that passes its params to the base and adds nothing.
 */
package p.haeg.adapter

internal class GenericMediationAdapter(
    mediationParams: MediationParams
) : MediationAdapterBase2<Any>(mediationParams)
