package com.mibefen.sdk.adapter

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * What a mediation that integrates the SDK directly answers to the engine: the name of its
 * adapter for a format, the version of its adapter (as the table of the integrated SDKs shows it;
 * empty unless the adapter gives one), the winning bid behind an ad it served, and the request to
 * drop a blocked ad from its cache.
 */
interface AdQualityAdNetworkProtocol {
    /**
     * Defaults to "", so an adapter that has no version needs no override.
     */
    val adNetworkVersion: String get() = ""

    /**
     * The return type allows null for a format the adapter does not name.
     */
    fun adNetworkAdapterName(adFormat: AdFormat): String?

    fun getWinningBid(mediationAdUnitId: String, adFormat: AdFormat, ad: Any): AdQualityAdNetworkProperties?

    fun onAdBlockedCleanCache(
        mediationAdUnitId: String,
        adFormat: AdFormat,
        blockedAd: Any,
        adNetworkUnitId: String?,
        creativeId: String?,
    )
}
