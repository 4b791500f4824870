/*
 * Wraps a mediated ad for the blocker, holding the ad weakly and answering ad-data queries from
 * the extractor and the mediator data. The SDK is always reported as MOLOCO, while the SDK type
 * comes from the mediator. Loading attaches the held ad to the extractor; destroy drops the
 * reference and releases both helpers.
 */
package p.haeg.adapter

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class MediatorAdView(
    ad: Any,
    classNameList: List<String>?,
    private val adFormat: AdFormat,
    private val mediatorExtraData: MediatorExtraData,
    private val extractor: AdContentBase<Any>,
    eventBus: EventBus,
) : BaseAdBlocker(classNameList, eventBus), AdDataHolder {

    init {
        adViewRef = WeakReference(ad)
    }

    override fun getSdk(): AdSdk = AdSdk.MOLOCO

    override fun getSdkType(): AdSdk = mediatorExtraData.mediatorSdk()

    override fun getBidToken(): String = ""

    override fun getAdState(): AdFormatInfo = AdFormatInfo(adFormat)

    /**
     * Only a String payload is returned; any other data gives null.
     */
    override fun getErrorMessage(): String? = extractor.getData() as? String

    override fun getTracker(): AdViewHolder2<Any> = extractor

    /**
     * The extractor's ad id, or "" when it has none.
     */
    override fun formatAdInfo(adObjectToFind: Any?): String = extractor.adId() ?: ""

    override fun getAdId(): String = formatAdInfo(null)

    override fun getCreativeId(): String? = extractor.getCreativeId()

    override fun getConfig(): CreativeType = extractor.creativeType()

    override fun getPlacement(): String? = mediatorExtraData.getMediationInfo()

    override fun getAdUnitId(): String = mediatorExtraData.adUnitId()

    override fun getContainer(): ViewGroup? {
        return mediatorExtraData.adView as? ViewGroup
    }

    override fun reset() {
        extractor.refresh()
    }

    override fun release() {
        extractor.release()
    }

    override fun destroy() {
        super.destroy()
        adViewRef?.clear()
        adViewRef = null
        mediatorExtraData.release()
        extractor.release()
    }

    override fun onAdLoaded(ad: Any?) {
        // After destroy the reference is null, so nothing is attached.
        adViewRef?.apply(extractor::attachAdView)
    }
}
