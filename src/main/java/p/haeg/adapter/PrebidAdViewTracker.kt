/*
 * When an ad view is set and the ad data type is still UNKNOWN, reads a Prebid response id from
 * the view object. It uses the MAX key when the mediation SDK is MAX and a bundle key otherwise,
 * then passes the id with the view to processPrebidResponse. Any exception is swallowed.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

class PrebidAdViewTracker(adNetworkParams: AdParams) :
    BidResponseHandler(adNetworkParams) {

    override fun setAdView(
        adView: WeakReference<Any>
    ) {
        try {
            // Once the data type is known, later calls do nothing.
            if (adDataType == AdDataType.UNKNOWN) {
                (adView.get()?.let {
                    when (adNetworkParams.mediatorExtraData.getMediationSdk()) {
                        AdSdk.MAX -> {
                            extractPrebidString(it, "PrebidMaxMediationAdapterExtraResponseId")
                        }

                        else -> {
                            extractBundleString(it, "PrebidInterstitialAdapterExtraId")
                        }
                    }
                })?.let {
                    processPrebidResponse(adView, it)
                }
            }
        } catch (e: Exception) {
            // Tracking failures are ignored.
        }
    }
}
