/*
 * Resolves the interstitial ad object for an AdParams according to the mediator that served it.
 * For MAX it builds a GAM interstitial object by reflection. For LevelPlay it either requests
 * bidding data or finds the ad in the mediator's adapter maps, and for any other mediator it
 * returns the ad view. Maps found on the LevelPlay path are stored as AdCacheHolder shared extras,
 * and cachedAd reads them by ad unit id, so later calls can reuse one lookup.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData

class InterstitialAdAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    override fun loadAdObject(): Any? {
        return when(adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> getMaxAd()
            AdSdk.LEVELPLAY -> getLevelPlayAd()
            else -> adNetworkParams.adView
        }
    }

    private fun getLevelPlayAd(): Any? {
        if (adNetworkParams.isReady()){
            requestBidding()
            // Once bidding has been requested, Unit is returned in place of an ad object.
            return Unit
        } else {
            return findInterstitialAd(AdDataResolver.resolveAdapter())
        }
    }

    private fun findInterstitialAd(adapter: Any?): Any? {
        // The cache is read only after shared extras exist. A miss falls through to a fresh
        // reflective search.
        if (AdCacheHolder.getSharedExtras() != null) {
            cachedAd?.let {
                return it
            }
        }
        // The search goes from the result of findResult for "AdMob" at 8, to its mAdUnitAdapters
        // map, to the "interstitial" entry. A null at any step yields null. A missing or empty
        // mAdUnitIdToAd map, or a null result from it, falls back to mAdUnitIdToListener.
        adapter
            ?.let { ReflectionUtils.findResult(it, "AdMob", 8) }
            ?.let { result -> FieldAccessor.getFieldValue(result.obj, "mAdUnitAdapters", Map::class.java) }
            ?.get("interstitial")
            ?.let { interstitialAdapter ->
                FieldAccessor.getFieldValueAtDepth(interstitialAdapter, "mAdUnitIdToAd", 2, Map::class.java)?.let { map ->
                    map.takeIf { it.isNotEmpty() }
                        ?.let { resolveAdFromMap(it) }
                        ?.let { return it }
                }
                return resolveAdFromListeners(interstitialAdapter)
            }
        return null
    }

    private fun resolveAdFromListeners(adapter: Any?): Any? {
        FieldAccessor.getFieldValueAtDepth(adapter, "mAdUnitIdToListener", 2, Map::class.java)?.let { map ->
            return resolveAdFromMap(map)
        }
        return null
    }

    private fun resolveAdFromMap(data: Map<*, *>?): Any? {
        // Replaces the shared extras with this map, so cachedAd reads from the map just found. The
        // ad view is returned when no entry matches the ad unit id.
        AdCacheHolder.setSharedExtras(data as? Map<String, Any>)
        return cachedAd ?: adNetworkParams.adView
    }

    private fun getMaxAd(): Any? {
        // Without the GAM interstitial class on the classpath, the MAX path falls back to the raw
        // ad view.
        if (ClassChecker.isClassAvailable("com.google.android.gms.ads.interstitial.InterstitialAd")) {
            return ReflectionUtils.createObject(
                AdObjectType.GAM_INTERSTITIAL_OBJECT,
                InterstitialAd::class.java,
                adNetworkParams.adView,
                getGamAdapter()?.adObjectDetails?.md
            )
        } else {
            return adNetworkParams.adView
        }
    }

    override fun createListener(): Nothing? {
        return null
    }

    override fun createCachedAd(): GamInterstitialAd {
        return GamInterstitialAd(adNetworkParams)
    }

    private fun getGamAdapter() = AdRegistry.getInstance()
        .getAdapter(AdSdk.GAM, AdFormat.INTERSTITIAL) as? AdMobInterstitialConfig

    private fun requestBidding() {
        // Bidding data is looked up only for bidding ads whose bidder has no raw tag, and
        // isCorrectAdData selects the matching server data.
        if (AdDataResolver.isBiddingAd(adNetworkParams.adView)){
            adNetworkParams.bidder?.let { bidder ->
                if (!bidder.hasRawTag()) {
                    setBiddingData(AdDataResolver.findServerDataMatching(adNetworkParams.adView, ::isCorrectAdData))
                }
            }
        }
    }

    private fun setBiddingData(biddingData: Any?): Any? {
        // A null match clears both the mediator flag and adData, so data from an earlier call does
        // not remain.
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

    private val cachedAd: Any?
        get() {
            val extras = AdCacheHolder.getSharedExtras()
            // Shared extras are keyed by the mediator ad unit id, and the stored value is passed
            // through AdDataResolver.getWeakReferent before it is returned.
            val primaryZoneId = adNetworkParams.mediatorExtraData.adUnitId
            val value = extras?.get(primaryZoneId)
            return AdDataResolver.getWeakReferent(value)
        }

    private fun isCorrectAdData(identificationData: Any?): Boolean {
        if (ClassChecker.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.utility.AdData")) {
            (identificationData as? AdData)?.let { adData ->
                with(adNetworkParams.mediatorExtraData) {
                    val auctionId = revenueData?.optString("auctionId") ?: ""
                    val zoneIdFromConfig = adData.configuration?.get("zoneId") as? String
                    val serverData = adData.serverData

                    // There is a match when the configured zoneId equals the ad unit id or
                    // placement id, or when serverData contains the auction id from revenueData.
                    // An empty auction id never matches. Example: zoneId "123" with adUnitId "123"
                    // gives true whatever the auction id is.
                    val isMatch = zoneIdFromConfig == adUnitId || zoneIdFromConfig == placementId
                    val auctionIdMatch = auctionId.isNotEmpty() && serverData != null && serverData.contains(auctionId)
                    if (isMatch || auctionIdMatch) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
