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
) : AdInstanceBase(), AdWrapper {

    /**
     * Held weakly so this wrapper does not keep the ad view alive.
     */
    private val adViewRef: WeakReference<Any> = WeakReference(adView)

    /**
     * The mediator's ad unit id is preferred; the extractor's value is used only when that is null
     * or blank, and "" when both are unavailable.
     */
    override fun resolveAdUnitId(objectToSearch: Any?): String =
        mediatorData.findAdUnitId(mediatorSdk, adSdk).takeIf { !it.isNullOrBlank() }
            ?: extractor?.f()
            ?: ""


    override fun getAdSdk(): AdSdk = AdSdk.FACEBOOK

    override fun destroyAd() {
        extractor?.release()
    }

    override fun getAdInfo(): CreativeType {
        // Falls back to the base creative type when there is no extractor or it yields null.
        return extractor?.e() ?: super.getAdInfo()
    }

    override fun getAdContainerView(): ViewGroup? =
        mediatorData.getAdContainer() as? ViewGroup

    override fun getAdUnitId(): String = mediatorData.getAdUnitId()
    override fun getPlacementName(): String? = mediatorData.getPlacementName()

    override fun getAdConfig(): AdFormatInfo = mediatorData.getAdFormatInfo(AdFormat.BANNER)

    override fun getMediatorSdk(): AdSdk = mediatorData.getMediatorSdk()

    override fun getAdMetadata(): AdType2? = extractor?.g()
    override fun getCreativeId(): String? = extractor?.j()

    /**
     * Only a BannerJsonAdapter extractor can supply a bid id; any other extractor gives null.
     */
    override fun getBidId(): String? =
        (extractor as? BannerJsonAdapter)?.getRequestId()


    override fun getVideoPlayerOrNull(): Nothing? = null

    override fun onAdStarted() {
    }

    override fun onAdLoaded(data: Any?) {
    }

    override fun onActivityChanged(activity: Activity) {
    }


    /**
     * Drops the view reference, the mediator data and the extractor, so later getters that read
     * the extractor return null or defaults.
     */
    override fun releaseResources() {
        adViewRef.clear()
        mediatorData.releaseResources()
        extractor = null
    }

    override fun getExtractor(): AdContentBase<*>? = extractor

    override fun getAdViewOrNull(): Nothing? = null
}
