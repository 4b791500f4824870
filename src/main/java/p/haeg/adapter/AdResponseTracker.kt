package p.haeg.adapter

import android.os.Bundle
import com.google.android.gms.ads.ResponseInfo

/**
 * Copies what a Google Mobile Ads response says about the network that filled an ad into the ad's
 * MediatorExtraData, once the ad has loaded and before it is handed to its controller.
 */
object AdResponseTracker {

    /**
     * The credentials of the adapter that loaded the ad become the extra data's network credentials;
     * without a loaded adapter the extra data keeps none.
     */
    @JvmStatic
    fun trackResponseInfo(responseInfo: ResponseInfo?, extraData: MediatorExtraData) {
        // Replaces the credentials each time; a response with no loaded adapter sets null.
        extraData.setNetworkCredentials(responseInfo?.loadedAdapterResponseInfo?.credentials)
    }

    @JvmStatic
    fun trackResponse(responseInfo: ResponseInfo?, extraData: MediatorExtraData) =
        trackResponseInfo(responseInfo, extraData)

    /**
     * The class name of the adapter that served [ad] goes into the network credentials under
     * "adapter_class", the key the ad listeners read it back from. Call after [trackResponseInfo],
     * which replaces the credentials.
     */
    @JvmStatic
    fun trackAd(ad: Any?, extraData: MediatorExtraData, adapterName: String?) {
        // No ad, nothing stored: the credentials stay as they are.
        if (ad == null) return
        // Without credentials a new Bundle is set first, so adapter_class is kept even when the
        // response carried none.
        val credentials = extraData.extras ?: Bundle().also { extraData.setNetworkCredentials(it) }
        credentials.putString("adapter_class", adapterName)
    }
}
