/*
 * Resolves the rewarded ad object for the current mediator by reflecting into the mediation SDK's
 * internals. AdSdk.MAX searches adView for a RewardedAd using the registry's configured md.
 * AdSdk.LEVELPLAY first records matching bid data when an unprocessed bidder exists. It then takes
 * the bidder path through ad info and adapter wrappers, or the non-bidder path through adapter
 * maps and listeners. Other mediators get adView unchanged. Each step yields null when a class or
 * field is missing, so a null result means no ad object was located.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.rewarded.RewardedAd
import com.ironsource.mediationsdk.adunit.adapter.internal.BaseAdAdapter
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.unity3d.mediation.LevelPlay

internal class RewardedAdResolver(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams() = adNetworkParams

    override fun createListener() = null

    override fun createCachedAd() = AdMobRewardedAdapterFactory().create(adNetworkParams)

    override fun loadAdObject(): Any? {

        return when (adNetworkParams.mediatorExtraData.sdk) {
            AdSdk.MAX -> resolveAdMobRewardedAd()
            AdSdk.LEVELPLAY -> resolveLevelPlayAd()
            else -> adNetworkParams.adView
        }
    }

    private fun resolveLevelPlayAd(): Any? {
        // Bid data is captured only while the bidder is unprocessed and adView is a bidding ad,
        // and the chosen server data must pass isCorrectAdData.
        if (adNetworkParams.hasBidder() && adNetworkParams.bidder?.isProcessed == false && AdDataResolver.isBiddingAd(adNetworkParams.adView)
        ) {
            startBidding(
                AdDataResolver.findServerDataMatching(
                    adNetworkParams.adView
                ) { adData -> isCorrectAdData(adData) })
        }
        // The presence of a bidder picks the lookup path, whether or not bidding ran just above.
        return if (adNetworkParams.hasBidder()) {
            findLevelPlayAd()
        } else {
            findAdapterAds(AdDataResolver.resolveAdapter())
        }
    }

    /**
     * Walks a chain. It finds the rewarded adapter, takes its first listener's referent and finds
     * a BaseAdAdapter inside it. It then resolves that object's rewarded adapter and returns the
     * first value of its mAdUnitIdToAd map. Any missing link or empty map yields null, and with
     * several entries the result follows the map's iteration order.
     */
    fun findAdapterAds(adapter: Any?): Any? {
        if (!ClassChecker.isAvailable("com.ironsource.mediationsdk.adunit.adapter.internal.BaseAdAdapter")) return null
        val rewardedAdapter =
            findRewardedAdapter(adapter) ?: return null

        val rewardedListener = findListenerAd(rewardedAdapter)
        return findRewardedAdapter(
            ReflectionUtils.findObject(
                BaseAdAdapter::class.java,
                rewardedListener,
                0,
            )
        )?.let { d2Adapter ->
            FieldAccessor.getField(
                d2Adapter,
                "mAdUnitIdToAd",
                0,
                Map::class.java
            )?.let { adObjMap ->
                (adObjMap as Map<Any?, Any?>).values.firstOrNull()
            }
        }
    }

    /**
     * Reads mAdUnitIdToListener at depth 2 and unwraps the first listener in iteration order with
     * getWeakReferent; an absent or empty map gives null.
     */
    fun findListenerAd(rewardedAd: Any?): Any? {
        (FieldAccessor.getField(
            rewardedAd,
            "mAdUnitIdToListener",
            2,
            Map::class.java
        ) as Map<Any?, Any?>?)
            ?.values
            ?.firstOrNull()
            ?.let { ad ->
                return AdDataResolver.getWeakReferent(ad)
            }
        return null
    }

    fun findRewardedAdapter(adapter: Any?): Any? {
        if (adapter == null) return null
        // Finds the object matched by "AdMob", then its mAdUnitAdapters map. The key
        // "rewardedVideo" is tried first, and the REWARDED enum key only when that key is missing.
        return ReflectionUtils.findResult(
            adapter,
            "AdMob",
            0
        )?.let { mobAdapter ->
            FieldAccessor.get(mobAdapter.obj, "mAdUnitAdapters", Map::class.java)?.let { adapterMap ->
                val rewardedAdapter =
                    (adapterMap as Map<Any, Any>)["rewardedVideo"]
                // The class check must come first, because the next line refers to
                // LevelPlay.AdFormat, which cannot load without that class.
                if (rewardedAdapter == null && ClassChecker.isAvailable("com.unity3d.mediation.LevelPlay\$AdFormat")) {
                    adapterMap[LevelPlay.AdFormat.REWARDED]
                } else {
                    rewardedAdapter
                }
            }
        }
    }

    private fun findLevelPlayAd(): Any? {
        if (ClassChecker.isAvailable("com.ironsource.mediationsdk.adunit.adapter.internal.AdapterBaseWrapper")) {
            // Finds a map that holds the ad id among the resolved adapter's fields. It picks the
            // first entry whose key contains both the id and "rewardedVideo-UnityAds" and whose
            // value loaded successfully, then unwraps that value through getAdapterFromWrapper.
            AdDataResolver.getLevelPlayAdInfo(adNetworkParams.adView)?.adId?.let { adId ->
                (AdapterLookup.findReflected(
                    AdDataResolver.resolveAdapter(),
                    adId,
                    0
                )?.parent as Map<*, *>?)?.let { adapters ->
                    return AdDataResolver.getAdapterFromWrapper(
                        adapters.asSequence()
                            .filter { (key, value) ->
                                key.toString().contains(adId) &&
                                key.toString()
                                    .contains("rewardedVideo-UnityAds") &&
                                AdDataResolver.isLoadedSuccessfully(value)
                            }.firstOrNull()?.value
                    )
                }
            }
        }
        return null
    }

    /**
     * A non-null value sets the flag and becomes adData, and null clears both; runSafely wraps the
     * whole update.
     */
    fun startBidding(adData: Any?) = AdJsonUtils.runSafely {
        adData?.let {
            adNetworkParams.setMediatorFlag(true)
            adNetworkParams.adData = adData
        } ?: run {
            adNetworkParams.setMediatorFlag(false)
            adNetworkParams.adData = null
        }
    }

    /**
     * Accepts the data when its configuration zoneId equals adUnitId or mediationAdUnitId, or when
     * its serverData contains the auction id from revenueData, case-sensitively. A missing or
     * empty auction id turns off the second test, so contains("") cannot match everything. For
     * example, zoneId "A" with adUnitId "A" passes whatever the server data holds.
     */
    fun isCorrectAdData(identificationData: Any?): Boolean {
        if (ClassChecker.isAvailable("com.ironsource.mediationsdk.adunit.adapter.utility.AdData")) {
            (identificationData as? AdData)?.let {
                val expectedAuctionId =
                    adNetworkParams.mediatorExtraData.revenueData?.optString("auctionId") ?: ""
                val configuration = it.configuration
                val zoneIdFromAdData = configuration?.get("zoneId") as? String
                val serverDataFromAdData = it.serverData
                val isZoneIdCorrect =
                    zoneIdFromAdData == adNetworkParams.mediatorExtraData.adUnitId ||
                            zoneIdFromAdData == adNetworkParams.mediatorExtraData.mediationAdUnitId
                val isServerDataCorrect =
                    expectedAuctionId.isNotEmpty() && serverDataFromAdData?.contains(
                        expectedAuctionId,
                        false
                    ) == true
                return isZoneIdCorrect || isServerDataCorrect
            }
        }
        return false
    }

    private fun resolveAdMobRewardedAd(): Any? {
        // Searches adView for a RewardedAd instance, using the md setting from the registered
        // AdMob rewarded config.
        return if (ClassChecker.isAvailable("com.google.android.gms.ads.rewarded.RewardedAd")) {
            (AdRegistry.getInstance().findAdapter(AdSdk.ADMOB, AdFormat.REWARDED) as AdMobAdapter).let {
                ReflectionUtils.findObject(
                    AdObjectType.ADMOB_REWARDED_OBJECT,
                    RewardedAd::class.java,
                    adNetworkParams.adView,
                    it.configDetails?.md,
                )
            }
        } else null

    }
}
