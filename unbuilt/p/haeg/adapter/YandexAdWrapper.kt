package p.haeg.adapter

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Holds the Yandex ad weakly so the wrapper never keeps the ad alive.
 */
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
        adViewRef = WeakReference(ad)
    }

    // Falls back to the mediator's content when the extractor has none
    override fun getAdContent(objectToSearch: Any?): String =
        extractor.getContentString().ifEmpty {
            // Ends as an empty string when the mediator has no content either.
            mediatorExtraData.resolveContent(getMediatorSdk(), getAdSdk()) ?: ""
        }

    override fun getAdSdk(): AdSdk = AdSdk.YANDEX

    override fun release() {
        extractor.clear()
    }

    override fun getCreativeType(): CreativeType =
        extractor.getType()

    override fun getContainer(): ViewGroup? =
        mediatorExtraData.container as? ViewGroup

    /**
     * Throws if the mediator data carries no ad unit id.
     */
    override fun getAdUnitId(): String =
        mediatorExtraData.adUnitId!!

    override fun getStringData(): String? =
        extractor.data as? String

    override fun getAdHandle(): AdViewHolder2<Any> =
        extractor

    override fun getAdType(): AdType? =
        extractor.getAdType()

    override fun getTagString(): String =
        ""

    override fun getPlacement(): String? =
        mediatorExtraData.placement

    override fun getAdFormatInfo(): AdFormatInfo =
        AdFormatInfo(adFormat)

    /**
     * Throws if the mediator data carries no ad SDK.
     */
    override fun getMediatorSdk(): AdSdk =
        mediatorExtraData.adSdk!!

    override fun getVerificationId(): Void? = null

    override fun getStringDataOrNull(): String? =
        extractor.data as? String

    /**
     * The base is torn down first, then the weak reference is dropped so onAdLoaded no longer
     * attaches anything.
     */
    override fun destroy() {
        super.destroy()
        adViewRef?.clear()
        adViewRef = null
        extractor.reset()
        mediatorExtraData.reset()
    }

    override fun onAdLoaded(data: Any?) {
        // Attaches the weak reference itself, not the ad, so the extractor also holds no strong
        // reference.
        adViewRef?.let {
            extractor.attach(it)
        }
    }
}
