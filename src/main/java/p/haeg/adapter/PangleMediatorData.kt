package p.haeg.adapter

import android.view.ViewGroup
import java.lang.ref.WeakReference
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The controller of a Pangle ad (interstitial, rewarded, banner): its mediation data, the format,
 * the extractor that reads the ad's content ([adData], the loader given) and the activities in
 * which the ad shows, watched to block it on display.
 *
 * [adType] is the template the content is reported under: the one the extractor found in the ad,
 * else the one given for the format.
 */
class PangleMediatorData(
    private val nativeMediatorExtraData: MediatorExtraData,
    adType: AdType2,
    private val adFormat: AdFormat,
    adLoader: AdContentBase<Any>,
    interstitialDisplayActivityList: List<String>?,
    adAdsHandler: EventBus?
) : BaseAdBlocker(interstitialDisplayActivityList, adAdsHandler), MediatedAdController {

    private val defaultAdType: AdType2 = adType

    /** The extractor of the ad's content. */
    val adData: AdContentBase<Any> = adLoader

    init {
        // The ad object is held weakly, so this controller does not keep it alive.
        adViewRef = WeakReference(nativeMediatorExtraData.getAdObject())
    }

    val adType: AdType2
        get() = adData.getAdType() ?: defaultAdType

    override fun onAdLoaded(adObject: Any?) {
        // The adObject argument is ignored. The weak reference taken at construction is handed to
        // the extractor, not the object itself.
        adViewRef?.let { adData.extract(it) }
    }

    override fun getConfig(): CreativeType = adData.getCreativeType()

    override fun getContainer(): ViewGroup? = nativeMediatorExtraData.getAdView() as? ViewGroup

    override fun getTracker(): AdViewHolder2<*> = adData

    override fun getSdk(): AdSdk = nativeMediatorExtraData.getAdSdk()

    override fun getSdkType(): AdSdk = nativeMediatorExtraData.getMediatorSdk()

    override fun getAdState(): AdFormatInfo = nativeMediatorExtraData.getAdFormatInfo(adFormat)

    override fun getAdUnitId(): String = nativeMediatorExtraData.getAdUnitId()

    override fun getAdId(): String? = adData.getAdId()

    override fun getPlacement(): String? = null

    override fun getCreativeId(): String? = adData.getCreativeId()

    /**
     * When there is no creative id, the result is an empty string.
     */
    override fun formatAdInfo(adInfo: Any?): String = adData.getCreativeId() ?: ""

    override fun getBidToken(): String? = null

    override fun getErrorMessage(): String? = adData.getAdUrl()

    override fun isExpired(): Boolean = false

    override fun release() {
        adData.release()
    }

    override fun destroy() {
        super.destroy()
        // The extractor is released here as well as in release(). The mediation data is released
        // last, after the base's destroy.
        adData.release()
        nativeMediatorExtraData.release()
    }
}
