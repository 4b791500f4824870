/*
 * Adds nothing to MediationAdapterBase2; it only fixes the type argument to Any.
 */
package p.haeg.adapter

internal class MediationBannerAdapter (mediationParams: MediationParams) : MediationAdapterBase2<Any>(mediationParams){}
