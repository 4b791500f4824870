/*
 * Presents a native ad object, read as a MaxAd, as a BaseAdBlocker for the native format. Event
 * tracking goes to a MediationEventTracker2 built from the registry's APPLOVIN native factory. The
 * ad is held weakly, and the ids come from mediatorExtraData and the tracker. After destroy()
 * nulls the tracker, the getters that depend on it return null or "".
 */
package p.haeg.adapter

import android.app.Activity
import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.mediation.MaxAd
import java.lang.ref.WeakReference

class AppLovinNativeAdapter(
    adView: Any,
    private val mediatorExtraData: MediatorExtraData
) : BaseAdBlocker(null, null), AdDataHolder {

    private var adRef: WeakReference<Any>? = WeakReference(adView)
    /**
     * Construction throws if mediatorExtraData.sdk is null, because of !!.
     */
    private var adHandler: MediationEventTracker2? = MediationEventTracker2(
        factory = getNativeFactory(),
        sdk = mediatorExtraData.sdk!!,
        format = AdFormat.NATIVE,
        placement = mediatorExtraData.extras?.getString("placement_id")
    )

    fun getMaxAd(): MaxAd? = adRef?.get() as? MaxAd

    override fun getAdId(): String? = mediatorExtraData.placement

    override fun getPlacement(): String? = mediatorExtraData.placement

    override fun getCreativeId(): String? = formatAdInfo(null)

    override fun getErrorMessage(): String? = null

    fun getBannerView(): Nothing? = null

    fun getNativeView(): Nothing? = null

    fun getVideoView(): Nothing? = null

    override fun getSdk() = AdSdk.APPLOVIN

    override fun getSdkType(): AdSdk = mediatorExtraData.sdk!!

    override fun getAdUnitId() = getMaxAd()?.adUnitId ?: ""

    override fun getContainer(): ViewGroup? = null

    /**
     * Under MAX, a non-empty creative id from the extras wins, then the tracker's ad id, then "".
     * Every other SDK skips the extras lookup.
     */
    override fun formatAdInfo(objectToSearch: Any?): String =
        if (getSdkType() == AdSdk.MAX) mediatorExtraData.getCreativeId().takeIf { !it.isNullOrEmpty() }
            ?: adHandler?.getAdId() ?: ""
        else adHandler?.getAdId() ?: ""

    override fun getBidToken(): String? = adHandler?.getEventId()

    override fun getAdState(): AdFormatInfo {
        // A MaxAd with a size gives its width and height; otherwise the default native format info
        // is used.
        return getMaxAd()?.size?.let { AdFormatInfo(it.width, it.height) } ?: AdFormatInfo(AdFormat.NATIVE)
    }

    override fun getTracker(): AdViewHolder2<Any>? = adHandler

    fun getAdType(): AdType2? = AdType2.NATIVE_AD

    override fun reset() {}

    override fun release() {
        adHandler?.onRelease()
    }

    override fun show(activity: Activity?) {
    }

    override fun destroy() {
        adRef?.clear()
        adRef = null
        mediatorExtraData.release()
        adHandler?.clearData()
        adHandler = null
    }

    override fun onAdLoaded(data: Any?) {
        // The loaded data goes to the tracker in a WeakReference, so the tracker does not keep it
        // alive.
        adHandler?.loadEventData(WeakReference(data))
    }

    fun getNativeFactory(): NativeFactory {
        // The cast throws if the registry returns no factory or a non-native one.
        return AdRegistry.getRegistry().getFactory(AdSdk.APPLOVIN, AdFormat.NATIVE) as NativeFactory
    }
}
