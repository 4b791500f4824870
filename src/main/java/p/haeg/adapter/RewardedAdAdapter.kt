/*
 * Cache holder for rewarded ads: the cached ad comes from `RewardedAdapterFactory`, and no
 * listener is created. `loadAdObject` picks the ad object by mediator. ADMOB, GAM and MAX extract
 * a Moloco `FullscreenAd` from the ad view. LEVELPLAY and ironSource handle bidding ads by
 * matching server data and then finding a loaded Moloco rewarded adapter. Any other mediator uses
 * the ad view itself. The LevelPlay path also records on the params whether the ad was a bidding
 * one and which server data matched.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.moloco.sdk.publisher.FullscreenAd

class RewardedAdAdapter(
    private val adNetworkParams: AdParams
) : AdCacheHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    override fun createListener() = null

    override fun createCachedAd(): AdListener2 {
        return RewardedAdapterFactory().createAdapter(adNetworkParams)
    }

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.GAM, AdSdk.MAX -> {
                loadMolocoAd()
            }

            AdSdk.LEVELPLAY, AdSdk.IRONSOURCE -> {
                loadLevelPlayAd()
            }

            else -> {
                adNetworkParams.adView
            }
        }
    }

    fun loadLevelPlayAd(): Any? {
        // Non-bidding ads set the flag to false and yield null, so no ad object is returned.
        return if (AdDataResolver.isBiddingAd(adNetworkParams.adView)) {
            adNetworkParams.setMediatorFlag(true)
            // Keeps the server data accepted by `isCorrectAdData`.
            adNetworkParams.adData =
                AdDataResolver.findServerDataMatching(adNetworkParams.adView, ::isCorrectAdData)
            findLevelPlayAd()
        } else {
            adNetworkParams.setMediatorFlag(false)
            null
        }
    }

    fun findLevelPlayAd(): Any? {
        // With no LevelPlay ad id the search is skipped and null is returned.
        val adId = AdDataResolver.getLevelPlayAdInfo(adNetworkParams.adView)?.adId
        if (adId != null) {
            // The match's parent is cast to `Map`, which throws if it is another type.
            AdapterLookup.findMatchingField(
                AdDataResolver.resolveAdapter(),
                adId,
                0
            )?.parent
                ?.let {
                    // Keep only Moloco rewarded entries registered under this ad id
                    val filteredRefs = (it as Map<*, *>).asSequence().filter { entry ->
                        val key = entry.key.toString()
                        // An entry qualifies only if its key contains both the ad id and
                        // "rewardedVideo-Moloco" and its value loaded successfully. For example, a
                        // key holding the ad id but "interstitial-Moloco" is dropped.
                        key.contains(adId) && key.contains("rewardedVideo-Moloco") &&
                            AdDataResolver.isLoadedSuccessfully(entry.value)
                    }.toList()

                    // Takes the first match in the map's iteration order and returns its adapter
                    // directly from `findLevelPlayAd`.
                    filteredRefs.firstOrNull()?.let { filteredRef ->
                        return AdDataResolver.getAdapterFromWrapper(filteredRef)
                    }
                }
        }
        return null
    }

    fun loadMolocoAd(): Any? {
        // Checking first avoids touching `FullscreenAd` when the Moloco SDK is absent; in that
        // case the result is null.
        return if (ClassChecker.isClassAvailable("com.moloco.sdk.publisher.FullscreenAd")) {
            val rewardedConfig = AdRegistry.getInstance().getAdConfig(
                AdSdk.MOLOCO, AdFormat.REWARDED
            ) as? RewardedAdData2
            // Falls back to the ad view itself when extraction finds nothing. A missing config
            // passes 0.
            ReflectionUtils.extractObject(
                AdObjectType.MOLOCO_REWARDED_OBJECT,
                FullscreenAd::class.java,
                adNetworkParams.adView,
                rewardedConfig?.objConfig?.md ?: 0
            ) ?: adNetworkParams.adView
        } else {
            null
        }
    }

    private fun isCorrectAdData(identificationData: Any?): Boolean {
        // The same class check guards the use of ironSource's `AdData` type.
        return if (ClassChecker.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.utility.AdData")) {
            val serverData = identificationData as? AdData
            if (serverData != null) {
                // Becomes "" when the revenue data is null or has no auction id.
                val auctionId =
                    adNetworkParams.mediatorExtraData.revenueData?.optString("auctionId").orEmpty()
                val adUnitIdFromServerData =
                    serverData.configuration?.get("adUnitId") as? String
                // A null server ad unit id counts as a match only if the mediator's ad unit id is
                // also null.
                val adUnitIdFromServerDataIsCorrect =
                    adUnitIdFromServerData == adNetworkParams.mediatorExtraData.adUnitId
                // An empty auction id never matches, so only the ad unit id can qualify the data.
                val auctionIdFromServerDataIsCorrect =
                    auctionId.isNotEmpty() && serverData.serverData?.contains(auctionId) == true

                // Either match suffices. For example, equal ad unit ids accept the data even when
                // the auction ids differ.
                return (adUnitIdFromServerDataIsCorrect || auctionIdFromServerDataIsCorrect)
            }
            return false
        } else {
            false
        }
    }
}
