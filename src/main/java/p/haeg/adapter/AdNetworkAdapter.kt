/*
 * Resolves the bid data behind a mediated ad view, choosing the lookup by mediation SDK. Both the
 * MAX and the ironSource/LevelPlay paths write the mediator flag and adData on the shared
 * AdParams: true with the found data, or false with null. The cached ad comes from provider, which
 * clear drops before the base cleanup.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData

class AdNetworkAdapter(
    private val adNetworkParams: AdParams,
) : AdCacheHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    /**
     * Declared above init so it is already assigned when init calls getCachedAd, since Kotlin runs
     * initializers in textual order.
     */
    private var provider: AdNetworkFactory3? = AdNetworkFactory5()

    init {
        getCachedAd()
    }

    override fun createListener(): Nothing? = null


    override fun createCachedAd(): AdListener2? = provider?.createAdapter(adNetworkParams)

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediationSdk) {
            AdSdk.MAX -> loadMaxAd()
            AdSdk.IRONSOURCE, AdSdk.LEVELPLAY -> loadLevelPlayAd()
            else -> adNetworkParams.adView
        }
    }

    /**
     * The block itself ends in null, so unlike the MAX path this path hands back no ad view.
     */
    private fun loadLevelPlayAd() = AdJsonUtils.runSafely {
        AdDataResolver.getLoadedServerData(adNetworkParams.adView, ::isCorrectAdData)
            ?.let {
                adNetworkParams.setMediatorFlag(true)
                adNetworkParams.adData = it
            } ?: run {
            adNetworkParams.setMediatorFlag(false)
            adNetworkParams.adData = null
        }
        null
    }
    
    /**
     * Example: placementId "P1" and configuration zoneId "P1" match by zone; otherwise auctionId
     * "a7" matches when serverData contains "a7". A blank auctionId never matches.
     */
    private fun isCorrectAdData(identificationData: Any?): Boolean {
        if (ClassChecker.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.utility.AdData")) {
            val adData = identificationData as? AdData ?: return false
            val mdExtraData  = adNetworkParams.mediatorExtraData
            val auctionId = mdExtraData.revenueData?.optString("auctionId").orEmpty()
            val zoneId = adData.configuration?.get("zoneId") as? String
            val serverData = adData.serverData

            val isTargetZone = zoneId == mdExtraData.placementId ||
                    zoneId == mdExtraData.adUnitId

            val isTargetProgrammatic = auctionId.isNotEmpty() &&
                    serverData != null &&
                    serverData.contains(auctionId)

            return isTargetZone || isTargetProgrammatic
        }
        return false
    }

    override fun clear() {
        provider = null
        super.clear()
    }

    private fun loadMaxAd(): Any? {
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
