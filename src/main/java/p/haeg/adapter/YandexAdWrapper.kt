/*
 * Wraps a YANDEX ad for the blocking base class, holding the ad weakly and answering data queries
 * from two sources. The extractor supplies creative, type, ad id and tracking data. The mediator
 * data supplies container, placement, unit id and sdk. onAdLoaded attaches the held ad to the
 * extractor, and destroy drops the reference and resets both helpers.
 */
package p.haeg.adapter

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class YandexAdWrapper(
    ad: Any,
    classNameList: List<String>?,
    private val adFormat: AdFormat,
    private val mediatorExtraData: MediatorExtraData,
    private val extractor: AdContentBase<Any>,
    eventBus: EventBus,
) : BaseAdBlocker(classNameList, eventBus),
    AdDataHolder {

    init {
        // A weak reference lets the ad object be collected once nothing else holds it.
        adViewRef = WeakReference(ad)
    }

    // Falls back to the mediator's content when the extractor has none
    override fun formatAdInfo(objectToSearch: Any?): String =
        extractor.getCreativeId(objectToSearch).ifEmpty {
            mediatorExtraData.creativeId ?: ""
        }

    override fun getCreativeId(): String? = formatAdInfo(null)

    override fun getSdk(): AdSdk = AdSdk.YANDEX

    override fun release() {
        extractor.clear()
    }

    override fun getConfig(): CreativeType =
        extractor.getCreativeType()

    override fun getContainer(): ViewGroup? =
        mediatorExtraData.container as? ViewGroup

    /**
     * Requires a non-null ad unit id; a null one throws NullPointerException.
     */
    override fun getAdUnitId(): String =
        mediatorExtraData.adUnitId!!

    override fun getErrorMessage(): String? =
        extractor.getData() as? String

    override fun getTracker(): AdViewHolder2<Any> =
        extractor

    fun getAdType(): AdType2? =
        extractor.getAdType()

    fun getTagString(): String =
        ""

    override fun getPlacement(): String? =
        mediatorExtraData.placement

    override fun getAdState(): AdFormatInfo =
        AdFormatInfo(adFormat)

    /**
     * Same rule as the unit id: a null sdk in the mediator data throws.
     */
    override fun getSdkType(): AdSdk =
        mediatorExtraData.adSdk!!

    override fun getBidToken(): String? = null

    override fun getAdId(): String? =
        extractor.getAdId()

    override fun destroy() {
        super.destroy()
        adViewRef?.clear()
        adViewRef = null
        extractor.reset()
        mediatorExtraData.release()
    }

    override fun onAdLoaded(data: Any?) {
        // After destroy the reference is null, so a late load event attaches nothing.
        adViewRef?.let {
            extractor.attach(it)
        }
    }
}
