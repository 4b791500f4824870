/*
 * Finds the Vungle rewarded ad object behind whichever mediation SDK served it. It also records on
 * AdParams whether the ad came through bidding and what identifies it. loadAdObject picks the
 * route from mediatorExtraData.sdk. MAX reads the AppLovin bid response, AdMob and GAM go straight
 * to VungleAdLocator, and LevelPlay and ironSource walk the mediation adapters by reflection. Any
 * other SDK returns the ad view as is. isCorrectAdData decides which AdData belongs to this ad
 * when getAdIdentifier searches.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.unity3d.mediation.LevelPlay
import com.vungle.ads.BaseAd

internal class VungleRewardedAdapter(private val adNetworkParams: AdParams) :
    AdCacheHolder() {

    fun getAdIdentifier(obj: Any?): String? {
        return AdDataResolver.findServerDataMatching(obj, ::isCorrectAdData)
    }

    /**
     * Accepts an AdData whose configuration PlacementId equals the mediator's placementId, or
     * whose serverData contains the revenue data's auctionId. An empty or missing auctionId never
     * matches by auction. Anything that is not AdData, or a missing AdData class, gives false.
     */
    private fun isCorrectAdData(identificationData: Any?): Boolean {
        if (ClassChecker.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.utility.AdData")) {
            (identificationData as? AdData)?.let { adData ->
                val auctionId = getAdNetworkParams().mediatorExtraData.revenueData?.optString(
                    "auctionId"
                ) ?: ""
                val placementIdFromAdData = adData.configuration?.get("PlacementId") as? String
                val serverData = adData.serverData

                val matchingPlacement =
                    placementIdFromAdData == getAdNetworkParams().mediatorExtraData.placementId
                val matchingAuctionId =
                    auctionId.isNotEmpty() && serverData != null && serverData.contains(auctionId)
                if (matchingPlacement || matchingAuctionId) {
                    return true
                }
            }
        }
        return false
    }

    override fun loadAdObject(): Any? {
        return when (getAdNetworkParams().mediatorExtraData.sdk) {
            AdSdk.MAX -> getMaxAd()
            AdSdk.ADMOB, AdSdk.GAM -> getVungleRewardedAd()
            AdSdk.LEVELPLAY, AdSdk.IRONSOURCE -> getIronSourceAd()
            else -> getAdNetworkParams().adView
        }
    }

    fun getVungleRewardedAd(): BaseAd? {
        return VungleAdLocator.locate(
            baseAd = getAdNetworkParams().adView,
            adFormat = AdFormat.REWARDED,
            type = AdObjectType.VUNGLE_REWARDED_OBJECT
        )
    }

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    private fun getIronSourceAd(): Any? {
        // Non-bidding ads set the mediator flag false and return null. For bidding ads, adData
        // takes the identifier found from the LevelPlay object, or from the ad view when that
        // gives null.
        return if (AdDataResolver.isBiddingAd(getAdNetworkParams().adView)) {
            getAdNetworkParams().setMediatorFlag(true)
            val adObject = getLevelPlayAd()
            val placement = getAdIdentifier(adObject)
            getAdNetworkParams().adData = placement ?: getAdIdentifier(getAdNetworkParams().adView)
            adObject
        } else {
            getAdNetworkParams().setMediatorFlag(false)
            null
        }
    }


    /**
     * adData is the bid response, or null when there is none. The Vungle ad is located in both
     * cases.
     */
    private fun getMaxAd(): Any? {
        val baseAd = getAdNetworkParams().adView
        val maxReq = AppLovinHelper.getBidResponse(baseAd)
        if (maxReq != null) {
            getAdNetworkParams().setMediatorFlag(true)
            getAdNetworkParams().adData = maxReq
        } else {
            getAdNetworkParams().setMediatorFlag(false)
            getAdNetworkParams().adData = null
        }
        return getVungleRewardedAd()
    }

    /**
     * Follows the resolved adapter to the Vungle mediated adapter, its mAdUnitAdapters map, the
     * rewarded entry and that entry's mPlacementIdToListener map. Any missing step returns null.
     */
    private fun getLevelPlayAd(): Any? {
        val adapter = AdDataResolver.resolveAdapter() ?: return null
        val mediatedAdapter = ReflectionUtils.findResult(
            adapter,
            "Vungle",
            0,
        )
        val adapterMap = mediatedAdapter?.let {
            FieldAccessor.getFieldValue(
                it.obj,
                "mAdUnitAdapters",
                Map::class.java
            )
        } as? Map<Any, Any>
        var rewardedAdapter = adapterMap?.get("rewardedVideo")
        // The LevelPlay.AdFormat key is tried only when the string key finds nothing and that
        // class exists.
        if (rewardedAdapter == null && ClassChecker.isClassAvailable("com.unity3d.mediation.LevelPlay\$AdFormat")) {
            rewardedAdapter = adapterMap?.get(LevelPlay.AdFormat.REWARDED)
        }
        val placementListenerMap = rewardedAdapter?.let {
            FieldAccessor.findFieldValue(it, "mPlacementIdToListener", Map::class.java)
        } as? Map<Any, Any>

        // With several placements, the listener taken is whichever one the map yields first.
        val ironSourceAd = placementListenerMap?.values?.firstOrNull()
        return ironSourceAd?.let { AdDataResolver.getWeakReferent(it) }
    }

    override fun createListener(): Nothing? {
        return null
    }

    override fun createCachedAd(): AdListener2? {
        return AdViewFactory().create(getAdNetworkParams())
    }
}
