package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class AdNetworkCreator : AdAdapterFactory {
    override fun createAdapter(
        adNetworkParams: AdParams
    ): AdAdapter? {
        // A ready ad is wrapped as a rewarded payload with its ad data; otherwise the Unity
        // adapter tracks the ad view.
        val contentBase: AdContentBase =
            if (adNetworkParams.isReady()) {
                AdPayload(AdFormat.REWARDED)
            } else {
                UnityRewardedAdapter(adNetworkParams.mediatorExtraData.adUnitId())
            }
        contentBase.setAdReference(WeakReference(if (adNetworkParams.isReady()) adNetworkParams.adData else adNetworkParams.adView))
        val bidder = contentBase.bidder()
        // When a bidder is found it is handed to the params and no adapter is built.
        if (bidder != null) {
            adNetworkParams.setBidder(bidder)
            return null
        }
        adNetworkParams.setAdHandle(contentBase)
        return when (contentBase.adDataType()) {
            AdDataType.JSON -> {
                return JsonAdAdapter(adNetworkParams)
            }

            AdDataType.VAST -> {
                return VastAdAdapter(
                    adNetworkParams
                )
            }

            // Unknown data types fall back to the MRAID adapter.
            AdDataType.MRAID,
            AdDataType.UNKNOWN -> {
                MraidAdAdapter(
                    adNetworkParams
                )
            }
        }
    }
}
