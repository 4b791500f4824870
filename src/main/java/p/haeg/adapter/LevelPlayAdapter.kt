/*
 * Resolves the ad object behind a mediated ad view according to the mediation SDK and records on
 * the params whether a bidding ad was found, along with its server data. For LevelPlay and
 * ironSource, it walks a reflected adapter map to a loaded Unity Ads rewarded-video entry and
 * returns that entry's adapter. For MAX, it reads the AppLovin bid response and returns the view
 * itself, and any other SDK gets the view unchanged. Cached ads come from the ad-network creator,
 * and clear() drops the creator so later createCachedAd calls return null.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData

internal class LevelPlayAdapter(private val params: AdParams) : AdCacheHolder() {
    private var bidder: AdNetworkFactory3? = AdNetworkCreator()

    override fun getAdNetworkParams(): AdParams = params

    override fun createListener() = null

    init {
        getOrCreateReferent()
    }

    override fun loadAdObject(): Any? {
        return when (params.mediatorExtraData.mediationSdk) {
            AdSdk.LEVELPLAY, AdSdk.IRONSOURCE -> loadLevelPlayAd()
            AdSdk.MAX -> loadMaxAd()
            else -> params.adView
        }
    }

    private fun loadMaxAd(): Any? {
        val serverData = AppLovinHelper.getBidResponse(params.adView)
        if (serverData != null) {
            params.setMediatorFlag(true)
            params.adData = serverData
        } else {
            params.setMediatorFlag(false)
            params.adData = null
        }
        return params.adView
    }


    private fun loadLevelPlayAd(): Any? {
        val isUnityAsObject = AdDataResolver.isBiddingAd(params.adView)

        // When the view isn't a bidding ad, only the flag is cleared and null is returned; adData
        // keeps whatever value it held before.
        if (!isUnityAsObject) {
            params.setMediatorFlag(false)
            return null
        }

        params.setMediatorFlag(true)
        val adObject = findIronSourceAd()
        // A bidding ad with no findable adapter still sets the flag, and the server data then
        // comes from a null object.
        params.adData = extractServerData(adObject)

        return adObject
    }

    private fun extractServerData(obj: Any?): String? {
        // Skips the search when the ironSource AdData class isn't on the classpath.
        if (!ClassChecker.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.utility.AdData")) return null

        val lpAdData: AdData? = TypedObjectFinder.findInstance(AdData::class.java, obj, 0)
        return lpAdData?.serverData
    }

    private fun findIronSourceAd(): Any? {
        if (ClassChecker.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.internal.AdapterBaseWrapper")) {
            val levelPlayAd = AdDataResolver.getLevelPlayAdInfo(params.adView)
            val adId = levelPlayAd?.adId
            if (adId != null) {
                val adObject = AdapterLookup.findByKey(AdDataResolver.resolveAdapter(), adId, 0)?.parent
                if (adObject != null) {
                    // The lookup's parent is read as a map; the first entry whose key contains
                    // both the ad id and "rewardedVideo-UnityAds" and whose value reports a
                    // successful load is unwrapped to its adapter.
                    val levelPlayObject = (adObject as Map<*, *>).asSequence()
                        .filter {
                            it.key.toString().contains(adId) && it.key.toString().contains("rewardedVideo-UnityAds") && AdDataResolver.isLoadedSuccessfully(it.value)
                        }.toList().firstOrNull()
                        ?.value
                    if (levelPlayObject != null) {
                        return AdDataResolver.getAdapterFromWrapper(levelPlayObject)
                    }
                }
            }
        }
        // Any failed step (missing wrapper class, no ad id, no parent or no matching entry) ends
        // here with null.
        return null
    }

    override fun createCachedAd(): AdapterInterface? {
        return bidder?.createAdapter(params)
    }

    override fun clear() {
        bidder = null
        super.clear()
    }
}
