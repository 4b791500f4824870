/*
 * Wraps a loaded Bigo ad for the ad blocker by joining a weak reference to the ad, the mediator's
 * extra data and a content extractor. Ids, format state and the mediator SDK come from
 * MediatorExtraData, while the creative id, content, content type and URL come from the extractor.
 * onAdLoaded asks the extractor to resolve the click URL from the held ad. release only refreshes
 * the extractor's config, whereas destroy clears the reference and releases both helpers.
 */
package p.haeg.adapter

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class BigoAdWrapper(
    ad: Any,
    classNameList: List<String>?,
    private val adFormat: AdFormat,
    val mediatorExtraData: MediatorExtraData,
    private var extractor: AdContentBase<Any>,
    eventBus: EventBus
) : BaseAdBlocker(classNameList, eventBus), AdDataHolder {

    init {
        // The ad is held weakly, so readers must cope with a cleared reference.
        adViewRef = WeakReference(ad)
    }

    /**
     * Keeps the list as passed in, which may be null.
     */
    val classNames2 = classNameList

    override fun destroy() {
        super.destroy()
        adViewRef?.clear()
        adViewRef = null
        mediatorExtraData.release()
        extractor.release()
    }

    override fun getSdk(): AdSdk {
        return AdSdk.BIGO_ADS
    }

    override fun getContainer(): ViewGroup? {
        return mediatorExtraData.getAdView() as? ViewGroup
    }

    override fun release() {
        extractor.refresh()
    }

    override fun getAdState(): AdFormatInfo {
        return mediatorExtraData.getAdFormatInfo(adFormat)
    }

    override fun getAdId(): String? {
        return mediatorExtraData.getMediationInfo()
    }

    override fun getTracker(): AdViewHolder2<Any> {
        return extractor
    }

    override fun getSdkType(): AdSdk {
        return mediatorExtraData.getMediatorSdk()
    }

    override fun getAdUnitId(): String {
        return mediatorExtraData.getAdUnitId()
    }

    fun getAdResponseData(): AdType2? {
        return extractor.getResponseData()
    }

    override fun getCreativeId(): String? {
        return extractor.findCreativeId()
    }

    /**
     * The error message slot carries the extractor's ad URL.
     */
    override fun getErrorMessage(): String? {
        return extractor.getAdUrl()
    }

    override fun getBidToken(): String {
        return ""
    }

    override fun getPlacement(): Nothing? {
        return null
    }

    override fun getConfig(): CreativeType {
        return extractor.getContentType()
    }

    override fun formatAdInfo(objectToSearch: Any?): String {
        return extractor.getContent()
    }

    override fun onAdLoaded(data: Any?) {
        // Does nothing once destroy has nulled the reference.
        adViewRef?.let {
            extractor.resolveClickUrl(it)
        }
    }

}
