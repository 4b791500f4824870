/*
 * Resolves a bid response id from the ad view while the data type is still unknown, then hands the
 * id and the view to processPrebidResponse.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

class PrebidAdViewTracker2(adNetworkParams: AdParams) :
    BidResponseHandler(adNetworkParams) {

    override fun setAdView(adView: WeakReference<Any>) {
        try {
            if (adDataType == AdDataType.UNKNOWN) {
                val adObject = adView.get()?.let {
                    // Under MAX mediation the id is read with extractPrebidString and one key;
                    // every other mediator uses extractBundleString with a different key.
                    when (adNetworkParams.mediatorExtraData.adSdk) {
                        AdSdk.MAX -> {
                            extractPrebidString(
                                it,
                                "PrebidMaxMediationAdapterExtraResponseId"
                            )
                        }
                        else -> {
                            extractBundleString(it, "PrebidRewardedAdapterExtraId")
                        }
                    }
                }
                // A cleared view or a missing id skips processing; the catch below also covers
                // processPrebidResponse, not only the id lookup.
                if (adObject != null) {
                    processPrebidResponse(adView, adObject)
                }
            }
        } catch (e: Exception) {
            // Failures while resolving the id are ignored
        }
    }
}
