/*
 * Picks the ad object for the cache based on the mediator SDK in the params, and on the way writes
 * adData and the mediator flag into those same shared params. IronSource and LevelPlay bidding ads
 * resolve a loaded adapter from reflected adapter maps and take its server data. MAX takes its bid
 * response, and other mediators get the raw adView back.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData

class IronSourceAdDataAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    fun extractServerData(adObject: Any?): String? {
        if (!ClassChecker.isClassPresent("com.ironsource.mediationsdk.adunit.adapter.utility.AdData")) return null
        val adData = ReflectionUtils.findFirstObjectByType(AdData::class.java, adObject, 0)
        return adData?.serverData
    }

    override fun createCachedAd(): AdUnitAdapter {
        return CachedAdFactory().create(adNetworkParams)
    }

    override fun loadAdObject(): Any? = when (adNetworkParams.mediatorExtraData.adSdk) {
        AdSdk.IRONSOURCE, AdSdk.LEVELPLAY -> loadIronSourceAd()
        AdSdk.MAX                         -> resolveMaxAd()
        else                              -> adNetworkParams.adView
    }

    override fun createListener(): Nothing? = null

    private fun loadIronSourceAd(): Any? {
        // Non-bidding ads return Unit, not null, with the flag false. Bidding ads set the flag
        // true even when resolveLevelPlayAd finds nothing, and adData is then taken from that
        // possibly null result.
        return if (AdDataResolver.isBiddingAd(adNetworkParams.adView)) {
            adNetworkParams.setMediatorFlag(true)
            val levelPlayInfo = resolveLevelPlayAd()
            adNetworkParams.adData = extractServerData(levelPlayInfo)
            levelPlayInfo
        } else {
            adNetworkParams.setMediatorFlag(false)
            Unit
        }
    }

    private fun resolveLevelPlayAd(): Any? {
        val levelPlayWrapperClass = "com.ironsource.mediationsdk.adunit.adapter.internal.AdapterBaseWrapper"
        if (!ClassChecker.isClassPresent(levelPlayWrapperClass)) return null
        val levelPlayAdInfo = AdDataResolver.getLevelPlayAdInfo(adNetworkParams.adView)
        val adId = levelPlayAdInfo?.adId ?: return null
        val adapterMaps = AdapterLookup.findByKey(AdDataResolver.resolveAdapter(), adId, 2)?.parent ?: return null
        // Picks the loaded rewarded IronSource entry whose key carries this ad id
        val rewardedEntry = (adapterMaps as Map<*, *>)
            .asSequence()
            .filter {
                // An entry qualifies only if its key text contains both the ad id and
                // "rewardedVideo-IronSource" and its value loaded successfully. The first match in
                // map iteration order wins, and no match yields null.
                it.key.toString().contains(adId) &&
                    it.key.toString().contains("rewardedVideo-IronSource") &&
                    AdDataResolver.isLoadedSuccessfully(it.value)
            }
            .toList()
            .firstOrNull()

        return rewardedEntry?.value?.let { AdDataResolver.getAdapterFromWrapper(it) }
    }

    private fun resolveMaxAd(): Any? {
        val maxToken = AppLovinHelper.getBidResponse(adNetworkParams.adView)
        if (maxToken != null) {
            adNetworkParams.setMediatorFlag(true)
            adNetworkParams.adData = maxToken
        } else {
            adNetworkParams.setMediatorFlag(false)
            // Cleared when there is no bid response, so no token from an earlier load stays in the
            // shared params.
            adNetworkParams.adData = null
        }
        return adNetworkParams.adView
    }
}
