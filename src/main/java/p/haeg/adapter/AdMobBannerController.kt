package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The AdMob banner behind its controller: the banner view (held weakly), the mediation's data of
 * the ad, whether the ad had already been shown, and the ad's content handle that reads its data
 * and creative id.
 */
internal class AdMobBannerController(
    adView: Any?,
    private val mediatorExtraData: MediatorExtraData,
    val isShown: Boolean,
    private val adHandle: AdContentBase<*>,
) : BaseAdBlocker(null, null) {

    init {
        // Weak, so this controller does not keep the banner view alive.
        adViewRef = WeakReference(adView)
    }

    /** The type of the ad's data as the content handle found it. */
    val adFormatType: AdType2?
        get() = adHandle.getResponseData()

    override fun isAdInfoTrackerLeaf(): Boolean = true

    override fun getAdState(): AdFormatInfo = mediatorExtraData.getAdFormatInfo(AdFormat.BANNER)

    override fun getSdkType(): AdSdk = mediatorExtraData.mediationSdk

    override fun getSdk(): AdSdk = AdSdk.ADMOB

    override fun getTracker(): AdViewHolder2<*>? = adHandle

    /**
     * Empty rather than null when the mediation gave no ad unit.
     */
    override fun getAdUnitId(): String = mediatorExtraData.adUnitId ?: ""

    override fun getPlacement(): String? = mediatorExtraData.placement

    override fun getAdId(): String? = null

    override fun getCreativeId(): String? = adHandle.findCreativeId()

    override fun getBidToken(): String? = null

    override fun getErrorMessage(): String? = null

    override fun onAdLoaded(adObject: Any?) {
        // Nothing happens when no view was set. The adObject passed in is not used.
        adViewRef?.let { adHandle.resolveClickUrl(it) }
    }

    /**
     * Empty when no creative id is found. The adInfo passed in is not read.
     */
    override fun formatAdInfo(adInfo: Any?): String = adHandle.findCreativeId() ?: ""

    override fun release() {
        adHandle.release()
    }

    override fun destroy() {
        // The parent's destroy runs before the mediation data is released.
        super.destroy()
        mediatorExtraData.release()
    }
}
