package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference

/**
 * Builds the adapter of a Bigo rewarded ad, as BigoInterstitialFactory does for interstitials: the
 * ad's data is read first, and its data type picks the adapter.
 */
internal class BigoLoaderFactory : AdapterFactory2 {

    /**
     * The registry is looked up again on every call.
     */
    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        // The cast throws if the registry holds no BigoRewardedAd for Bigo rewarded ads.
        val config = AdRegistry.instance().findAdapter(
            adSdk = AdSdk.BIGO_ADS,
            AdFormat.REWARDED
        ) as BigoRewardedAd

        // Ready parameters are parsed from adData (the bid response that BigoRewardedNetwork
        // stored). Otherwise the adView is bound and searched for VAST or MRAID data.
        val dataHandler: AdContentBase<*> = if (adNetworkParams.isReady()) {
            AdResponseParser(
                AdFormat.REWARDED,
                config
            ).apply { bindAdView(WeakReference(adNetworkParams.adData)) }
        } else {
            RewardedAdData4(
                AdFormat.REWARDED,
                config,
                RefIdParams(
                    AdObjectType.BIGO_REWARDED_VAST_DATA,
                    AdObjectType.BIGO_REWARDED_MRAID_DATA
                )
            ).apply {
                // The ad view is held weakly, so this handle does not keep it alive. Once it is
                // collected there is nothing left to read.
                bindAdView(WeakReference(adNetworkParams.adView))
            }
        }

        // Stored before any adapter is built, so an adapter made from these params already finds
        // the handle.
        adNetworkParams.adHandle = dataHandler

        // Anything other than VAST or JSON falls back to the MRAID adapter.
        return when (dataHandler.getAdDataType()) {
            AdDataType.VAST -> BigoRewardedAdapter2(adNetworkParams)
            AdDataType.JSON -> BigoRewardedAdapter(adNetworkParams)
            else -> BigoRewardedAdNetwork(adNetworkParams)
        }
    }
}
