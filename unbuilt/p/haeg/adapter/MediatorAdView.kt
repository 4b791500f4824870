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
        // The ad is held weakly, so it can be collected while this blocker lives.
        adViewRef = WeakReference(ad)
    }

    /**
     * The ad network is always MOLOCO, whichever mediator is used.
     */
    override val adNetwork: AdSdk
        get() = AdSdk.MOLOCO

    override val mediatorSdk: AdSdk
        get() = mediatorExtraData.mediatorSdk()

    override fun getExtraAdInfo(): String = ""

    override val formatInfo: AdFormatInfo
        get() = AdFormatInfo(adFormat)

    override val adContent: String?
        get() = extractor.data as? String

    override val adType: AdType2?
        get() = extractor.adType()

    override val dataExtractor: AdViewHolder2<Any>
        get() = extractor

    /**
     * Falls back to the mediator's ad id when the extractor's is empty, and to "" when that is
     * null.
     */
    override fun findAdId(adObjectToFind: Any?): String = extractor.adId()
        .ifEmpty { mediatorExtraData.adId(mediatorSdk, adNetwork) ?: "" }

    override fun getJsonData(): String? = extractor.data as? String

    override fun getAdListener(): Void? {
        return null
    }

    override fun getCreativeType(): CreativeType = extractor.creativeType()

    override fun getMediationInfo(): String? = mediatorExtraData.mediationInfo()

    override fun getAdUnitId(): String = mediatorExtraData.adUnitId()

    override fun getAdContainer(): ViewGroup? {
        return mediatorExtraData.adContainer() as? ViewGroup
    }

    override fun refresh() {
        extractor.refresh()
    }

    /**
     * The base class is destroyed first. Then the reference is cleared and the mediator data and
     * extractor are released.
     */
    override fun destroy() {
        super.destroy()
        adViewRef?.clear()
        adViewRef = null
        mediatorExtraData.release()
        extractor.release()
    }

    override fun onAdLoaded(ad: Any?) {
        // The passed ad is ignored and the stored reference is attached; after destroy this does
        // nothing.
        adViewRef?.apply(extractor::attachAd)
    }
}
