/*
 * Mediation adapter that adds nothing to MediationAdapterBase2 beyond passing MediationParams.
 */
package p.haeg.adapter

internal class YandexBannerModernAdapter(mediationParams: MediationParams) :
    MediationAdapterBase2<Any>(mediationParams)
