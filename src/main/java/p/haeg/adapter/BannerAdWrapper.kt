/*
 * Wraps a banner ad view for the SDK. The view is held only weakly. Placement, ad unit, container
 * and format state come from the mediator data, while creative id, metadata, config and request id
 * are taken from an optional extractor. destroy drops the extractor, so after it every getter that
 * relies on the extractor returns null, and getConfig falls back to the base class.
 */
package p.haeg.adapter

import android.app.Activity
import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class BannerAdWrapper(
    adView: Any,
    private val mediatorData: MediatorExtraData,
    private var extractor: AdContentBase<*>?
) : AdInstanceBase(), AdDataHolder {

    init {
        // A weak reference means the wrapper alone does not keep the ad view from being garbage
        // collected.
        adViewRef = WeakReference(adView)
    }

    /**
     * The mediator's creative id is preferred; the extractor's value is used only when that is null
     * or blank, and "" when both are unavailable.
     */
    override fun formatAdInfo(objectToSearch: Any?): String =
        mediatorData.creativeId.takeIf { !it.isNullOrBlank() }
            ?: extractor?.getCreativeId(objectToSearch)
            ?: ""


    /**
     * This value is fixed, while getSdkType reports the mediator's SDK from the mediator data.
     */
    override fun getSdk(): AdSdk = AdSdk.FACEBOOK

    override fun release() {
        extractor?.release()
    }

    override fun getConfig(): CreativeType {
        // Falls back to the base config when there is no extractor, for example after destroy.
        return extractor?.e() ?: super.getConfig()
    }

    override fun getContainer(): ViewGroup? =
        mediatorData.getContainer() as? ViewGroup

    override fun getAdUnitId(): String = mediatorData.getAdUnitId()
    override fun getPlacement(): String? = mediatorData.getPlacement()

    override fun getAdState(): AdFormatInfo = mediatorData.getAdFormatInfo(AdFormat.BANNER)

    override fun getSdkType(): AdSdk = mediatorData.getMediatorSdk()

    fun getAdMetadata(): AdType2? = extractor?.g()
    override fun getCreativeId(): String? = extractor?.j()

    override fun getBidToken(): String? =
        (extractor as? BannerJsonAdapter)?.getRequestId()


    override fun getAdId(): Nothing? = null

    fun onAdStarted() {
    }

    override fun onAdLoaded(data: Any?) {
    }

    fun onActivityChanged(activity: Activity) {
    }


    override fun destroy() {
        // Base cleanup runs first. Then the mediator data is released and the extractor reference
        // is cleared, so later extractor-backed getters return null.
        super.destroy()
        mediatorData.release()
        extractor = null
    }

    override fun getTracker(): AdContentBase<*>? = extractor

    override fun getErrorMessage(): Nothing? = null
}
