package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Builds the controller of a Moloco rewarded ad, as MolocoAdapterFactory does for the interstitial:
 * a ready ad is read from its bid data, any other from the ad object; the reader becomes the ad
 * handle, and its data type picks the controller (VAST for the player one, anything else for the
 * MRAID one).
 */
class RewardedAdapterFactory : AdapterFactory2 {

    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        // A ready ad is read from adData; any other ad is read from adView.
        val adData = if (adNetworkParams.isReady()) {
            MolocoBidAdData().apply {
                setAdView(WeakReference(adNetworkParams.adData))
            }
        } else {
            // Null when no Moloco rewarded config is registered or it has another type. The reader
            // is still built, with a null parent.
            val molocoRewardedDataParent = AdRegistry.getInstance().getAdObject(
                AdSdk.MOLOCO,
                AdFormat.REWARDED
            ) as? RewardedAdData2
            // AdObjectType has no slot of its own for the rewarded data, so its path is not cached.
            MolocoInterstitialAdData(molocoRewardedDataParent, AdObjectType.UNCACHEABLE).apply {
                setAdView(WeakReference(adNetworkParams.adView))
            }
        }

        // Set before the controller is built, so the params the controller receives already carry
        // the reader.
        adNetworkParams.adHandle = adData
        return when (adData.getDataType()) {
            AdDataType.VAST -> MolocoRewardedAdapter(adNetworkParams)
            else -> RewardedMolocoAdapter(adNetworkParams)
        }
    }
}
