/*
 * Adapts an already-loaded mediated ad to the blocker interfaces. Creative id, ad id, markup,
 * creative type and tracker come from the extractor, while SDK, ad unit, container and format info
 * come from the mediator extra data. The ad object is kept only through the weak adViewRef set at
 * construction. destroy runs the base teardown, then the extractor's, then clears the extra data.
 */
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

    override fun getBidToken(): String? {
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

    override fun getConfig(): CreativeType = extractor.getCreativeType()

    override fun getContainer(): ViewGroup? = mediatorExtraData.getAdView() as? ViewGroup

    override fun getAdUnitId(): String = mediatorExtraData.getAdUnitId() ?: ""

    override fun getCreativeId(): String? = extractor.getCreativeId()

    override fun getTracker(): AdViewHolder2<*> = extractor

    override fun getErrorMessage(): String? = extractor.getAdMarkup()

    override fun onAdLoaded(data: Any?) {
        // Extraction is skipped only when adViewRef is null. The WeakReference itself, not its
        // referent, is handed to the extractor, so it is passed on even if the ad has been
        // collected.
        adViewRef?.let {
            extractor.extract(it)
        }
    }

    override fun isExpired(): Boolean = false

    override fun getAdId(): String? = extractor.getAdId()

    override fun getAdState(): AdFormatInfo = mediatorExtraData.getAdFormatInfo(adFormat)

    override fun getSdkType(): AdSdk = mediatorExtraData.getMediatorSdk()

    override fun getPlacement(): Nothing? = null

    override fun formatAdInfo(objectToSearch: Any?): String {
        return extractor.getCreativeId() ?: ""
    }
}
