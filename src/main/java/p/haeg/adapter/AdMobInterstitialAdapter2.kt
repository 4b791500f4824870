/*
 * Resolves the AdMob interstitial behind a mediated ad according to the mediation. MAX gets a
 * reflective search for the Google InterstitialAd. LevelPlay either records the bidding data that
 * matches this request on the params, or walks the mediation's adapter maps and keeps the map it
 * finds as shared extras keyed by ad unit id. Any other mediation gets the ad view unchanged.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData

internal class AdMobInterstitialAdapter2(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    /**
     * Null when no shared extras are set or they hold nothing for this request's ad unit id; the
     * entry is unwrapped as a weak referent.
     */
    private val cachedAd: Any?
        get() = AdDataResolver.getWeakReferent(getSharedExtras()?.get(adNetworkParams.mediatorExtraData.adUnitId))

    private val adMobConfig: AdMobInterstitialConfig?
        get() = AdRegistry.getConfig(AdSdk.ADMOB, AdFormat.INTERSTITIAL) as? AdMobInterstitialConfig

    override fun loadAdObject(): Any? = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
        AdSdk.MAX -> resolveAdMobInterstitial()
        AdSdk.LEVELPLAY -> resolveAd()
        else -> adNetworkParams.adView
    }

    override fun createCachedAd(): AdListener2 = CachedAdFactory().create(adNetworkParams)

    override fun createListener(): AdapterState? = null

    fun resolveAdObject(ad: Any?): Any? {
        // Extras stored by an earlier resolveFromMap are used first, so a repeated call skips the
        // reflective search.
        if (getSharedExtras() != null) cachedAd?.let { return it }

        if (ad != null) {
            // Walks the found object's "mAdUnitAdapters" to its "interstitial" adapter, then to
            // that adapter's "mAdUnitIdToAd" map. A missing or empty map, or one that yields
            // nothing, falls back to "mAdUnitIdToListener". Depth 8 applies when no AdMob
            // interstitial config is registered.
            ReflectionUtils.findResult(ad, "AdMob", adMobConfig?.interstitialDetails()?.md ?: 8)
                ?.let { result ->
                    FieldAccessor.get(result.obj, "mAdUnitAdapters", Map::class.java)
                        ?.get("interstitial")
                        ?.let { adapter ->
                            FieldAccessor.get(adapter, "mAdUnitIdToAd", 2, Map::class.java)
                                ?.takeIf { it.isNotEmpty() }
                                ?.let { resolveFromMap(it)?.let { return it } }
                                ?: return resolveFromAdapter(adapter)
                        }
                }
        }

        return null
    }

    private fun resolveFromMap(data: Map<*, *>): Any? {
        @Suppress("UNCHECKED_CAST")
        setSharedExtras(data as? Map<String, Any?>)
        // The whole map becomes the shared extras; when it has no entry for this ad unit, the ad
        // view is returned.
        return cachedAd ?: adNetworkParams.adView
    }

    private fun resolveFromAdapter(adapter: Any): Any? =
        FieldAccessor.get(adapter, "mAdUnitIdToListener", 2, Map::class.java)
            ?.let { resolveFromMap(it) }

    fun resolveBidding(biddingData: Any?): Any? {

        return AdJsonUtils.runSafely {
            if (biddingData != null) {
                adNetworkParams.setMediatorFlag(true)
                adNetworkParams.adData = biddingData
            } else {
                adNetworkParams.setMediatorFlag(false)
                adNetworkParams.adData = null
            }

            null
        }
    }

    private fun isCorrectAdData(identificationData: Any?): Boolean {
        // Checked before the cast below so that a missing ironSource class gives false.
        if (!ClassChecker.isAvailable("com.ironsource.mediationsdk.adunit.adapter.utility.AdData")) {
            return false
        }

        val adData: AdData = (identificationData as? AdData)?: return false

        val extra = adNetworkParams.mediatorExtraData
        // Empty when there is no revenue data, which turns the server-data test off, since an
        // empty string is contained in any server data.
        val auctionId = extra.revenueData?.optString("auctionId") ?: ""
        val zoneIdFromConfig = adData.configuration?.get("zoneId") as? String
        val serverData = adData.serverData

        return zoneIdFromConfig == extra.adUnitId
            || zoneIdFromConfig == extra.mediationAdUnitId
            || (auctionId.isNotEmpty() && serverData?.contains(auctionId) == true)
    }

    fun loadBiddingData() {
        // A null bidder, or one already processed, skips the search.
        if (AdDataResolver.isBiddingAd(adNetworkParams.adView) && adNetworkParams.bidder?.isProcessed == false) {
            val data = AdDataResolver.findServerDataMatching(
                adNetworkParams.adView,
                isCorrectAdData = ::isCorrectAdData
            )
            resolveBidding(data)
        }
    }

    fun resolveAd(): Any? =
        if (adNetworkParams.hasBidder()) {
            loadBiddingData()
        } else {
            resolveAdObject(AdDataResolver.resolveAdapter())
        }


    fun resolveAdMobInterstitial(): Any? {
        // The depth below falls to 0 when no AdMob interstitial config is registered.
        if (!ClassChecker.isAvailable("com.google.android.gms.ads.interstitial.InterstitialAd")) return adNetworkParams.adView

        return ReflectionUtils.findObject(
            AdObjectType.ADMOB_INTERSTITIAL_OBJECT,
            InterstitialAd::class.java,
            adNetworkParams.adView,
            adMobConfig?.objectDetails()?.md ?: 0
        )
    }
}
