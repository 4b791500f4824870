package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import java.lang.ref.WeakReference

/**
 * The AppLovin full-screen ad behind its controller (AppLovinInterstitialAd, ApplovinRewardedWrapper):
 * the ad object (held weakly), the mediation's data of the ad and the ad's content handle, which
 * reads the ad's JSON once the ad is loaded and gives its creative id. adType, the template of
 * the content (INTERSTITIAL_AD_JSON, REWARDED_AD_JSON, REWARDED_AD_VAST), is read by no caller.
 */
class AppLovinVastDataExtractor(
    adObject: Any?,
    activityNames: List<String>?,
    private val mediatorExtraData: MediatorExtraData,
    adType: AdType2,
    private val content: VastAdIdentifier,
    eventBus: EventBus?,
) : BaseAdBlocker(activityNames, eventBus) {

    init {
        // The ad object is held weakly, so this extractor does not keep the ad alive. onAdLoaded
        // later hands this same reference to the content.
        adViewRef = WeakReference(adObject)
    }

    override fun isAdInfoTrackerLeaf(): Boolean = true

    override fun getAdState(): AdFormatInfo = mediatorExtraData.getAdFormatInfo(mediatorExtraData.adFormat)

    override fun getSdkType(): AdSdk = mediatorExtraData.mediationSdk

    override fun getSdk(): AdSdk = AdSdk.APPLOVIN

    override fun getTracker(): AdViewHolder2<*> = content

    /**
     * Empty when the mediation gives no ad unit id.
     */
    override fun getAdUnitId(): String = mediatorExtraData.adUnitId ?: ""

    override fun getPlacement(): String? = mediatorExtraData.placement

    override fun getAdId(): String? = content.getAdId()

    override fun getCreativeId(): String = content.getCreativeId()

    override fun getBidToken(): String? = null

    override fun getErrorMessage(): String? = null

    override fun onAdLoaded(adObject: Any?) {
        // The content gets the ad object given to the constructor, not the one passed to this
        // call.
        adViewRef?.let { content.setAdReference(it) }
    }

    override fun formatAdInfo(adInfo: Any?): String = content.getCreativeId()

    /**
     * This only clears what the content read, so the ad can be read again. destroy() also lets go
     * of the content and the mediation data.
     */
    override fun release() {
        content.reset()
    }

    override fun destroy() {
        super.destroy()
        content.release()
        mediatorExtraData.release()
    }
}
