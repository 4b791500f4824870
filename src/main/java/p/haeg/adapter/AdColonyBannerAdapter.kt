package p.haeg.adapter

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The AdColony banner behind its controller: the banner view (held weakly), the container it is
 * shown in, the mediation's data of the ad and the tracker that reads the banner's session, URL and
 * creative id.
 */
internal class AdColonyBannerAdapter(
    ad: Any?,
    private val bannerContainer: ViewGroup?,
    private val extraData: MediatorExtraData,
) : BaseAdBlocker(null, null) {

    private val tracker = AdColonyBannerTracker(extraData.mediationSdk)

    init {
        // The banner is held weakly, so the adapter does not keep it alive, and every reader of
        // adViewRef must allow for it being cleared.
        adViewRef = WeakReference(ad)
    }

    override fun getContainer(): ViewGroup? = bannerContainer

    override fun isAdInfoTrackerLeaf(): Boolean = true

    override fun getAdState(): AdFormatInfo = extraData.getAdFormatInfo(AdFormat.BANNER)

    override fun getSdkType(): AdSdk = extraData.mediationSdk

    override fun getSdk(): AdSdk = AdSdk.ADCOLONY

    override fun getTracker(): AdViewHolder2<*>? = tracker

    /**
     * This is empty rather than null when the mediation gave no ad unit id.
     */
    override fun getAdUnitId(): String = extraData.adUnitId ?: ""

    override fun getPlacement(): String? = extraData.placement

    /**
     * The ad id reported for the banner is the session id the tracker read.
     */
    override fun getAdId(): String? = tracker.adSessionId

    override fun getCreativeId(): String? = tracker.rawAdCreativeId

    override fun getBidToken(): String? = null

    override fun getErrorMessage(): String? = null

    override fun onAdLoaded(adObject: Any?) {
        // The object passed in is not read; the tracker gets the reference set at construction.
        adViewRef?.let { tracker.setAdView(it) }
    }

    /**
     * This gives the creative id, or empty when none was read. adInfo is not used.
     */
    override fun formatAdInfo(adInfo: Any?): String = tracker.rawAdCreativeId ?: ""

    /** The banner config is read again, so the next banner uses the current one. */
    override fun release() {
        tracker.loadConfig()
    }

    override fun destroy() {
        super.destroy()
        // release only rereads config, so the mediation's data is let go only here, after the base
        // teardown.
        extraData.release()
    }
}
