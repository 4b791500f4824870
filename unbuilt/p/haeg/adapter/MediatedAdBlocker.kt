package p.haeg.adapter

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class MediatedAdBlocker(
    adObject: Any,
    val classNameList: List<String>?,
    val adFormat: AdFormat,
    private val mediatorExtraData: MediatorExtraData,
    private val extractor: AdContentBase<Any>,
    eventBus: EventBus
) : BaseAdBlocker(classNameList, eventBus), MediatedAdController {

    init {
        adViewRef = WeakReference(adObject)
    }

    override fun getExtraData(): Nothing? {
        return null
    }

    override fun destroy() {
        super.destroy()
        extractor.destroy()
        mediatorExtraData.clear()
    }

    override fun getSdk(): AdSdk {
        return mediatorExtraData.getAdSdk()
    }

    override fun release() {
        extractor.release()
    }

    override val config: CreativeType
        get() = extractor.getCreativeType()

    override val container: ViewGroup?
        get() = mediatorExtraData.getAdView() as? ViewGroup

    override fun getAdUnitId(): String = mediatorExtraData.getAdUnitId()

    override fun getCreativeId(): String? = extractor.getCreativeId()

    override fun getTracker(): AdViewHolder2<*> = extractor

    override fun getAdListener(): AdListenerHolder? = extractor.getAdListener()

    override fun getErrorMessage(): String? = extractor.getErrorMessage()

    override fun onAdLoaded(data: Any?) {
        adViewRef?.let {
            extractor.extract(it)
        }
    }

    override val isExpired: Boolean
        get() = false

    override fun getAdId(): String? = mediatorExtraData.getAdId()

    override fun getAdState(): AdFormatInfo = mediatorExtraData.getAdFormatInfo(adFormat)

    override fun getSdkType(): AdSdk = mediatorExtraData.getMediatorSdk()

    override fun getPlacement(): Nothing? = null

    override fun formatAdInfo(objectToSearch: Any?): String {
        return extractor.getAdInfo()
    }
}
