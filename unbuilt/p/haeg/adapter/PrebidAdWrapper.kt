package p.haeg.adapter

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

internal class PrebidAdWrapper(
    private val inAppBidding: InAppBidding,
    classNameList: List<String>?,
    private val dataExtractor: PrebidAdData,
    private val mediatorExtraData: MediatorExtraData?,
    private val nativeFormatClass: AdType2?,
    eventBus: EventBus?
) : BaseAdBlocker(classNameList, eventBus), AdDataHolder {

    override fun getAdSdk(): AdSdk {
        return AdSdk.PREBID
    }

    override fun getAdView(): ViewGroup? {
        return mediatorExtraData?.getAdView() as? ViewGroup?
    }

    /**
     * This wrapper exposes no native view. Void? allows only null.
     */
    override fun getNativeView(): Void? {
        return null
    }

    override fun getMediationSdk(): AdSdk {
        return mediatorExtraData?.getMediationSdk() ?: AdSdk.NONE
    }

    override fun getAdUnitId(): String {
        // Missing mediator data yields an empty ad unit id, never null.
        return mediatorExtraData?.getAdUnitId().orEmpty()
    }

    override fun getAdNetworkView(): Void? {
        return null
    }

    override fun getCreativeType(): CreativeType {
        return dataExtractor.getCreativeType()
    }

    override fun getPlacementId(): String? {
        return mediatorExtraData?.getPlacementId()
    }

    override fun getAdFormatInfo(): AdFormatInfo {
        // Without mediator data the format falls back to AdFormat.BANNER.
        return mediatorExtraData?.getAdFormatInfo(AdFormat.BANNER) ?: AdFormatInfo(AdFormat.BANNER)
    }

    override fun getNativeFormatClass(): AdType2? {
        return nativeFormatClass
    }

    override fun getCampaignId(): String? {
        return dataExtractor.getCampaignId()
    }

    override fun getCreativeId(): String? {
        return dataExtractor.getCreativeId()
    }

    override fun reset() {

    }

    override fun getDataExtractor(): PrebidAdData {
        return dataExtractor
    }

    override fun onAdLoaded(data: Any?) {
        // A weak reference keeps the data extractor from holding the bidding view in memory.
        dataExtractor.setAdView(WeakReference(AdViewProvider.getBiddingAdView(inAppBidding, mediatorExtraData)))
    }

    override fun searchAdContent(objectToSearch: Any?): String {
        return dataExtractor.getAdContent()
    }

    override fun release() {
        // Only a ViewGroup carries a hierarchy listener. Clearing it before the base release stops
        // further callbacks into this wrapper.
        if (inAppBidding is ViewGroup) {
            inAppBidding.setOnHierarchyChangeListener(null)
        }
        super.release()
        mediatorExtraData?.release()

    }
}
