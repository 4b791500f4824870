package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

class PrebidBannerIdAdapter(adNetworkParams: AdParams) : BidResponseHandler(adNetworkParams) {

    override fun attachAdapterId(adView: WeakReference<Any>) {
        try {
            // The id is looked up only while the data type is still unknown, so once it is
            // resolved this does nothing.
            if (dataType() == AdDataType.UNKNOWN) {
                val id = adView.get()?.let { adObject ->
                    when (adParams().mediatorExtraData().mediationSdk()) {
                        // With MAX mediation the id sits under a different extra key.
                        AdSdk.MAX -> readMaxExtra(adObject, "PrebidMaxMediationAdapterExtraResponseId")
                        else -> readAdapterExtra(adObject, "PrebidBannerAdapterExtraId")
                    }
                }
                id?.let { handleExtraId(adView, it) }
            }
        } catch (ignored: Exception) {
        }
    }

}
