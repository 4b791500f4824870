/*
 * Builds the adapter for a rewarded ad from its parameters. A ready request gets an AdPayload and
 * a weak reference to its ad data, while any other request gets a UnityRewardedAdapter and a weak
 * reference to its ad view. A content source that yields a bidder ends the call. Otherwise the
 * adapter class is chosen by the content's ad data type.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class AdNetworkCreator : AdNetworkFactory3 {
    override fun createAdapter(
        adNetworkParams: AdParams
    ): AdListener2? {
        val contentBase: AdContentBase<Any> =
            if (adNetworkParams.isReady()) {
                AdPayload(AdFormat.REWARDED)
            } else {
                UnityRewardedAdapter(adNetworkParams.mediatorExtraData.mediatorSdk())
            }
        // The readiness check repeats the one above, so a payload always refers to the ad data and
        // the Unity adapter to the view.
        contentBase.setAdReference(WeakReference(if (adNetworkParams.isReady()) adNetworkParams.adData else adNetworkParams.adView))
        val bidder = contentBase.bidder()
        // When a bidder exists, the params keep it, adHandle stays unset and the caller gets null
        // instead of an adapter.
        if (bidder != null) {
            adNetworkParams.bidder = bidder
            return null
        }
        adNetworkParams.adHandle = contentBase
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
