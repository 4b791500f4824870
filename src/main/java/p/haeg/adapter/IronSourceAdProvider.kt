/*
 * Resolves the ad object behind an IronSource or LevelPlay mediated ad, and creates the cached
 * adapter through IronSourceAdapterFactory. Both mediations use the same lookup keyed by the
 * LevelPlay ad id. Any other mediation gets the ad view back unchanged.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

internal class IronSourceAdProvider(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediationSdk) {
            AdSdk.IRONSOURCE -> findLevelPlayAdObject()
            AdSdk.LEVELPLAY -> findLevelPlayAdObject()
            else -> {
                adNetworkParams.adView
            }
        }
    }

    fun findLevelPlayAdObject(): Any? {
        val rewardedVideoValAdapterBase = "rewardedVideo-Fyber"
        if(p.haeg.adapter.ClassChecker.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.internal.AdapterBaseWrapper")){
            val levelPlayAdInfo = AdDataResolver.getLevelPlayAdInfo(adNetworkParams.adView)
            val adId = levelPlayAdInfo?.adId

            if(adId != null){
                // The node holding adId in the resolved adapter is located, and its parent is read
                // as a map. The first entry whose key contains both adId and the rewarded-video
                // marker, and whose value loaded successfully, supplies the adapter. It is
                // unwrapped from the entry, or else from the entry's value. Without a match the
                // result is null.
                return AdapterLookup.findByKey(AdDataResolver.resolveAdapter(), adId, 0)?.parent?.let {
                    (it as Map<*, *>).asSequence()
                        .filter { it.key.toString().contains(adId) && it.key.toString().contains(rewardedVideoValAdapterBase) && AdDataResolver.isLoadedSuccessfully(it.value) }
                        .toList().firstOrNull()?.let { validEntry ->
                            AdDataResolver.getAdapterFromWrapper(validEntry) ?: AdDataResolver.getAdapterFromWrapper(validEntry.value)
                        }
                }
            }
        }
        return null
    }

    override fun createCachedAd(): AdListener2? {
        return IronSourceAdapterFactory().createAdapter(adNetworkParams)
    }

    override fun createListener(): Nothing? = null

}
