/*
 * Reads a Prebid response id from a banner ad object and passes it to processPrebidResponse. Under
 * MAX mediation it reads a Prebid string; under any other SDK it reads a bundle entry.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

class PrebidBannerIdAdapter(adNetworkParams: AdParams) : BidResponseHandler(adNetworkParams) {

    override fun setAdView(adView: WeakReference<Any>) {
        try {
            // Runs only while the data type is still UNKNOWN. Any exception is swallowed, so a
            // failed lookup ends silently.
            if (adDataType == AdDataType.UNKNOWN) {
                val id = adView.get()?.let { adObject ->
                    when (adNetworkParams.mediatorExtraData.mediationSdk) {
                        AdSdk.MAX -> extractPrebidString(adObject, "PrebidMaxMediationAdapterExtraResponseId")
                        else -> extractBundleString(adObject, "PrebidBannerAdapterExtraId")
                    }
                }
                id?.let { processPrebidResponse(adView, it) }
            }
        } catch (ignored: Exception) {
        }
    }

}
