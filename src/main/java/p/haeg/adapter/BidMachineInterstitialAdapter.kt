/*
 * Finds the BidMachine interstitial object behind a mediated ad view. For AdMob, GAM and MAX the
 * view is handed to BidMachineAdObjectProvider for wrapping. For ironSource and LevelPlay, the
 * LevelPlay object is searched by reflection for its BidMachine adapter and the BidMachineAd
 * inside it, which is also published through shared extras under the ad unit id. Any other
 * mediator gets the raw view.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.unity3d.mediation.LevelPlay
import io.bidmachine.BidMachineAd

class BidMachineInterstitialAdapter(
    private val adNetworkParams: AdParams
) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createCachedAd(): AdListener2? {
        return BidMachineAdNetworkFactory().create(adNetworkParams)
    }

    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.getMediatorSdk()) {
            AdSdk.ADMOB,
            AdSdk.GAM,
            AdSdk.MAX -> BidMachineAdObjectProvider.wrapBidMachineAd(AdFormat.INTERSTITIAL, adNetworkParams.adView)

            AdSdk.IRONSOURCE,
            AdSdk.LEVELPLAY -> findBidMachineAd()

            else -> adNetworkParams.adView
        }
    }

    fun findBidMachineAd(): Any? {
        val adObject = adNetworkParams.adView ?: return null
        val bidMachineConfig = getBidMachineConfig()
        // The search depth comes from the LevelPlay adapter config, with 10 used when the config
        // or its adapter entry is missing.
        val classInfo = ReflectionUtils.findResult(
            adObject,
            "BidMachine",
            bidMachineConfig?.getLevelPlayAdapter()?.md ?: 10
        ) ?: return null
        val adUnitAdapters = FieldAccessor.getFieldValue(
            classInfo.obj,
            "mAdUnitAdapters",
            Map::class.java
        )
        // The interstitial adapter is checked before the "rewardedVideo" one.
        val adapter = adUnitAdapters?.get(LevelPlay.AdFormat.INTERSTITIAL)
            ?: adUnitAdapters?.get("rewardedVideo") ?: return null
        // If the adapter holds no BidMachineAd, the raw ad view is returned, while the earlier
        // misses return null.
        val ad = FieldAccessor.getFieldValueAt(
            adapter,
            "mInterstitialAd",
            0,
            BidMachineAd::class.java
        ) ?: return adNetworkParams.adView

        // Sharing is skipped when there is no ad unit id; the ad is still returned.
        adNetworkParams.mediatorExtraData.adUnitId?.let { udId ->
            AdCacheHolder.setSharedExtras(
                mapOf(udId to ad)
            )
        }
        return ad
    }

    fun getBidMachineConfig(): PlayerAdapterConfig? {
        // A config of another type gives null here, so findBidMachineAd falls back to the default
        // depth of 10.
        return AdRegistry.getInstance()
            .getAdNetworkConfig(AdSdk.BID_MACHINE, AdFormat.INTERSTITIAL) as? PlayerAdapterConfig
    }
}
