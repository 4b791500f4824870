package p.haeg.adapter

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

class NimbusBannerAdapter(private val inAppBidding: InAppBidding,
                          private val dataExtractor: NimbusBidAdapter,
                          private val mediatorExtraData: MediatorExtraData?,
                          private val nativeFormatClass: NativeFormatClass?,
                          eventBus: EventBus?) : BaseAdBlocker(null, eventBus), AdDataHolder {

    override fun release() {
        super.release()
        mediatorExtraData?.release()
    }

    /**
     * Uses the creative id from the bid data as the ad id.
     */
    override fun adId(): String? {
        return creativeId()
    }

    override fun adSdk(): AdSdk {
        return AdSdk.NIMBUS
    }

    override fun onAdRemoved() {}

    override fun adData(): AdData = dataExtractor.adData()

    override fun adView(): ViewGroup? {
        val adView = mediatorExtraData?.adView()
        // Anything that is not a ViewGroup, such as a plain View, gives null.
        return if (adView is ViewGroup) {
            adView
        } else {
            null
        }
    }

    /**
     * Empty string when there is no mediator data, since the property cannot be null.
     */
    override val adUnitId: String
        get() = mediatorExtraData?.adUnitId() ?: ""

    override fun bidId(): String? = dataExtractor.bidId()

    override fun formatClass(): NativeFormatClass? = nativeFormatClass

    override fun creativeId(): String? = dataExtractor.creativeId()

    override fun onAdLoaded(data: Any?) {
        // Only a weak reference to the bidding object is passed, and the load payload is ignored.
        dataExtractor.extract(WeakReference(inAppBidding))
    }

    override fun isVideoAd(): Boolean {
        return false
    }

    override fun mediatorNetworkName(): String? {
        return mediatorExtraData?.adNetworkName()
    }

    /**
     * Falls back to a plain banner format when the mediator gives no format data.
     */
    override fun adFormatData(): AdFormatData =
        mediatorExtraData?.adFormatData(AdFormat.BANNER)
            ?: AdFormatData(AdFormat.BANNER)

    override fun adNetworkObject(): Nothing? = null

    override fun mediationSdk(): AdSdk = mediatorExtraData?.mediationSdk() ?: AdSdk.NONE

    override fun bidDataExtractor(): NimbusBidAdapter = dataExtractor

    /**
     * The object to search is ignored; the raw bid data is always returned.
     */
    override fun extractAdData(objectToSearch: Any?): String {
        return dataExtractor.rawData()
    }

}
