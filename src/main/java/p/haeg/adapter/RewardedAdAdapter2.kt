/*
 * Finds the ad object behind a rewarded ad shown through a mediation SDK, and for LevelPlay
 * bidding it records the matching server data on the shared adNetworkParams. loadAdObject
 * dispatches on the mediator: MAX gets a RewardedAd extracted from the ad view using the GAM
 * rewarded config, LevelPlay goes through getLevelPlayBiddingAd, and any other mediator gets the
 * raw ad view. The LevelPlay path can store bidding data through findServerDataMatching,
 * isCorrectAdData and loadBiddingAd. It can also walk the ironSource adapter maps through
 * getRewardedAdapter, getListenerFromAdapter and getIronSourceAds, or walk the wrapper map in
 * getLevelPlayAd. Class availability checks come before the uses of optional SDK types.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.rewarded.RewardedAd
import com.ironsource.mediationsdk.adunit.adapter.internal.AdapterBaseWrapper
import com.ironsource.mediationsdk.adunit.adapter.internal.BaseAdAdapter
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.unity3d.mediation.LevelPlay

class RewardedAdAdapter2(
    private val adNetworkParams: AdNetworkParams
) : AdCacheHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    fun getIronSourceAds(ad: Any?): Any? {
        // Returns null when the class is absent or when any step finds no adapter. Only the first
        // ad in the final map is returned, so with several ad units the result depends on the
        // map's iteration order.
        if (!ClassChecker.isClassAvailable(
                "com.ironsource.mediationsdk.adunit.adapter.internal.BaseAdAdapter"
            )
        ) {
            return null
        }

        val adapter = getRewardedAdapter(ad) ?: return null
        val listener = getListenerFromAdapter(adapter)

        // The listener leads back to the network's own adapter, which holds the loaded ads per ad unit
        val baseAdapter = getRewardedAdapter(ReflectionUtils.findObjectOfType(BaseAdAdapter::class.java, listener, 0))
            ?: return null

        val adapterFields =
            FieldAccessor.getFieldValueAtDepth(baseAdapter, "mAdUnitIdToAd", 0, Map::class.java)

        return adapterFields?.values?.firstOrNull()
    }

    /**
     * Looks up the rewarded entry in the mAdUnitAdapters map of the object found under ad. The
     * "rewardedVideo" key is tried first, then LevelPlay's REWARDED format key, which is only
     * referenced when that class exists. Returns null when ad, the found object or the map is
     * missing.
     */
    fun getRewardedAdapter(ad: Any?): Any? {
        val adapter = ad?.let {
            ReflectionUtils.findResult(it, "AdMob", 0)
        } ?: return null

        val adUnitAdapters =
            FieldAccessor.getFieldValue(adapter.obj, "mAdUnitAdapters", Map::class.java) ?: return null

        return adUnitAdapters["rewardedVideo"]
            ?: (if (ClassChecker.isClassAvailable("com.unity3d.mediation.LevelPlay\$AdFormat"))
                adUnitAdapters[LevelPlay.AdFormat.REWARDED]
            else null)
    }

    fun getListenerFromAdapter(adapter: Any?): Any? {
        // Takes the first registered listener and unwraps it through getWeakReferent; the other
        // entries in the map are ignored.
        return FieldAccessor.getFieldValueAtDepth(adapter, "mAdUnitIdToListener", 2, Map::class.java)?.values?.firstOrNull()
            ?.let { weak -> AdDataResolver.getWeakReferent(weak) }
    }

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediationSdk) {
            AdSdk.MAX -> {
                getGamRewardedAd()
            }

            AdSdk.LEVELPLAY -> {
                getLevelPlayBiddingAd()
            }

            else -> {
                adNetworkParams.adView
            }
        }
    }

    /**
     * Matches when the AdData zoneId equals the network placement id or the ad unit id, or when a
     * non-empty auctionId from the revenue data appears in serverData. Example: zoneId "z1"
     * against ids "z9" and "u1" fails on placement, but auctionId "a42" inside serverData
     * "...a42..." still gives true. An empty or missing auctionId can only match by placement.
     */
    fun isCorrectAdData(identificationData: Any?): Boolean {
        if (!ClassChecker.isClassAvailable(
                "com.ironsource.mediationsdk.adunit.adapter.utility.AdData"
            )
        ) {
            return false
        }
        val adData = identificationData as? AdData ?: return false

        val biddingId =
            adNetworkParams.mediatorExtraData.revenueData?.optString("auctionId") ?: ""
        val adZone =
            adData.configuration?.get("zoneId") as? String

        val matchesPlacement =
            adZone in listOf(
                adNetworkParams.mediatorExtraData.networkPlacementId,
                adNetworkParams.mediatorExtraData.adUnitId
            )

        val matchesTransaction =
            biddingId.isNotEmpty() &&
                    adData.serverData?.contains(
                        biddingId
                    ) == true

        return if (matchesPlacement || matchesTransaction) {
            true
        } else {
            false
        }

    }

    override fun createCachedAd(): RewardedAdWrapper3 {
        return RewardedAdWrapper3(
            adNetworkParams
        )
    }

    override fun createListener(): Nothing? = null

    /**
     * Returns the referent of the matching wrapper's adapterBaseInterface. It gives null when the
     * wrapper class is missing, the ad view has no ad info, no key holds the id, or no entry
     * passes the filter.
     */
    fun getLevelPlayAd(): Any? {
        if (!ClassChecker.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.internal.AdapterBaseWrapper")) {
            return null
        }
        // The ad id must appear in the wrapper's map key together with the Unity Ads rewarded
        // marker; otherwise the match is null and no ad is returned.
        val adInfoId = AdDataResolver.getLevelPlayAdInfo(adNetworkParams.adView)?.adId
            ?.let { id ->
                AdapterLookup.findByKey(AdDataResolver.resolveAdapter(), id, 0)
                    ?.parent?.let { parent ->
                        // Pick the Unity Ads rewarded wrapper registered for this ad id
                        val match = (parent as Map<*, *>)
                            .filter { entry ->
                                entry.key.toString().contains(
                                    id
                                ) &&
                                        entry.key.toString()
                                    .contains("rewardedVideo-UnityAds")
                            }
                            .toMap()
                            .values
                            .firstOrNull()
                        (match as? AdapterBaseWrapper)?.let { AdDataResolver.getWeakReferent(it.adapterBaseInterface) }
                    }
            }
        return adInfoId
    }

    fun getGamRewardedAd(): Any? {
        return if (ClassChecker.isClassAvailable(
                "com.google.android.gms.ads.rewarded.RewardedAd"
            )
        ) {
            // The config is fetched under GAM even though this path serves the MAX mediator. Its
            // genericConfig2 value is passed through as it is, possibly null, with no 0 default as
            // in the interstitial adapter.
            val config =
                AdRegistry.getInstance().getConfig(
                    AdSdk.GAM,
                    AdFormat.REWARDED
                ) as GamRewardedConfig
            ReflectionUtils.extractAdObject(
                AdObjectType.GAM_REWARDED_OBJECT,
                RewardedAd::class.java,
                adNetworkParams.adView,
                config.genericConfig2?.md
            )
        } else {
            null
        }
    }

    fun getLevelPlayBiddingAd(): Any? {
        // With a bidder, bidding data is stored only while the bidder is unprocessed. The ad
        // object always comes from getLevelPlayAd, whether or not any data was stored.
        if (adNetworkParams.hasBidder()) {
            val bidder = adNetworkParams.bidder
            // Bidding data is only stored while the bidder has not resolved yet
            if (bidder != null && !bidder.isProcessed) {
                if (AdDataResolver.isBiddingAd(adNetworkParams.adView)) {
                    loadBiddingAd(
                        AdDataResolver.findServerDataMatching(adNetworkParams.adView, this::isCorrectAdData)
                    )
                }
            }
            return getLevelPlayAd()
        }
        // Without a bidder, a bidding ad view records the matched data and returns whatever
        // runSafely yields for a block that ends in null.
        if (AdDataResolver.isBiddingAd(adNetworkParams.adView)) {
            return loadBiddingAd(
                AdDataResolver.findServerDataMatching(
                    adNetworkParams.adView,
                    this::isCorrectAdData
                )
            )
        }
        // Non-bidding ads fall back to walking the resolved ironSource adapter.
        return getIronSourceAds(AdDataResolver.resolveAdapter())
    }

    /**
     * A null match clears adData and lowers the mediator flag, so a failed lookup also drops data
     * stored by an earlier call. Unlike the interstitial path, any non-null match is stored, even
     * a blank one.
     */
    fun loadBiddingAd(biddingData: Any?): Any? {
        return AdJsonUtils.runSafely({
            if (biddingData != null) {
                adNetworkParams.setMediatorFlag(true)
                adNetworkParams.adData = biddingData
            } else {
                adNetworkParams.setMediatorFlag(false)
                adNetworkParams.adData = null
            }
            null
        })
    }

}
