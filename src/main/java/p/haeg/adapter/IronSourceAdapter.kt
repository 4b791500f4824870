/*
 * Picks the ad object for an ad whose mediation SDK is read from the params. For MAX it records
 * the AppLovin bid response in the params and returns the view. For IronSource or LevelPlay it
 * records matching LevelPlay server data, then looks the ad up by placement in shared extras or,
 * failing that, in a map read from the view by reflection. Any other SDK gets the view itself.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData

internal class IronSourceAdapter(private val adNetworkParams: AdParams) :
    AdCacheHolder() {
    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediationSdk) {
            AdSdk.MAX -> {
                resolveMaxAd()
            }
            AdSdk.IRONSOURCE, AdSdk.LEVELPLAY -> {
                resolveIronSourceAd()
            }
            else -> {
                adNetworkParams.adView
            }
        }
    }

    override fun createCachedAd(): CachedAd? {
        return InterstitialAdFactory().createAdapter(adNetworkParams)
    }

    private fun resolveIronSourceAd() = fetchLevelPlayAd() ?: findCachedAd()

    // Only updates the mediator data; the result is always null, so the cached ad lookup follows.
    private fun fetchLevelPlayAd(): Any? =
        runSafely<Any?> {
            // Each candidate is tested with isCorrectAdData. A hit sets the mediator flag and
            // stores the data; no hit clears both, so data from an earlier load is not kept.
            AdDataResolver.getLoadedServerData(adNetworkParams.adView, ::isCorrectAdData)?.let {
                adNetworkParams.setMediatorFlag(true)
                adNetworkParams.adData = it
            } ?: run {
                adNetworkParams.setMediatorFlag(false)
                adNetworkParams.adData = null
            }
            null
        }

    /**
     * Matches when demandSourceName equals IronSource_ plus the placement id (placement 7 gives
     * "IronSource_7"), or when the revenue data's auction id appears in serverData.
     */
    fun isCorrectAdData(identificationData: Any?): Boolean {
        if (!ClassChecker.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.utility.AdData")) return false
        return (identificationData as? AdData)?.let { adData ->

            val targetSourceName = "IronSource_${adNetworkParams.mediatorExtraData.placementId}"
            val auctionId = adNetworkParams.mediatorExtraData.revenueData?.optString("auctionId").orEmpty()

            val isFromSameProvider =
                adData.configuration?.get("demandSourceName") as? String == targetSourceName
            // An empty auction id never matches, since every string contains the empty string.
            val containsTargetData =
                auctionId.isNotEmpty() && adData.serverData?.contains(auctionId) == true

            isFromSameProvider || containsTargetData
        } ?: false
    }

    @Suppress("UNCHECKED_CAST")
    private fun findCachedAd(): Any? {
        if (getSharedExtras() != null) {
            getSharedExtras()?.get(adNetworkParams.mediatorExtraData.placementId)?.let {
                return it
            }
        }
        // Reached when there are no shared extras or they have no entry for the placement. The
        // mDemandSourceToISAd map is read from the object ReflectionUtils finds for "IronSource".
        adNetworkParams.adView?.let { adView ->
            ReflectionUtils.findResult(
                adView,
                "IronSource",
                4
            )?.let { fieldResult ->
                val extras = FieldAccessor.getFieldValue(
                    fieldResult.obj,
                    "mDemandSourceToISAd",
                    0,
                    Map::class.java
                )

                extras?.let {
                    return runSafely {
                        // The map is saved as shared extras for later lookups; the returned entry
                        // may still be null.
                        setSharedExtras(extras as? Map<String, Any>)
                        return@runSafely extras["IronSource_${adNetworkParams.mediatorExtraData.placementId}"]
                    }
                }
            }
        }
        return null
    }

    private fun resolveMaxAd(): Any? {
        AppLovinHelper.getBidResponse(adNetworkParams.adView)?.let {
            adNetworkParams.setMediatorFlag(true)
            adNetworkParams.adData = it
        } ?: run {
            adNetworkParams.setMediatorFlag(false)
            adNetworkParams.adData = null
        }

        return adNetworkParams.adView
    }
}
