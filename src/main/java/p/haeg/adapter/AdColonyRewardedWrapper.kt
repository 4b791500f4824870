package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The AdColony rewarded ad behind its controller: the ad object (held weakly), the activities the
 * ad shows in, the mediation's data of the ad and the tracker that reads the ad's creative id.
 */
internal class AdColonyRewardedWrapper(
    adNetworkView: Any?,
    activities: List<String>?,
    private val mediatorAdDetails: MediatorExtraData?,
    private val adCreativeTracker: AdCreativeTracker,
    eventBus: EventBus?,
) : BaseAdBlocker(activities, eventBus) {

    init {
        adViewRef = WeakReference(adNetworkView)
    }

    override fun isAdInfoTrackerLeaf(): Boolean = true

    /**
     * This throws NullPointerException when the wrapper has no mediation data, while the other
     * getters here fall back.
     */
    override fun getAdState(): AdFormatInfo = mediatorAdDetails!!.getAdFormatInfo(AdFormat.REWARDED)

    /**
     * The SDK type is NONE when no mediation data was given.
     */
    override fun getSdkType(): AdSdk = mediatorAdDetails?.mediationSdk ?: AdSdk.NONE

    override fun getSdk(): AdSdk = AdSdk.ADCOLONY

    override fun getTracker(): AdViewHolder2<*>? = adCreativeTracker

    override fun getAdUnitId(): String = mediatorAdDetails?.adUnitId ?: ""

    override fun getPlacement(): String? = mediatorAdDetails?.placement

    override fun getAdId(): String? = null

    override fun getCreativeId(): String = adCreativeTracker.adCreativeId

    override fun getBidToken(): String? = null

    override fun getErrorMessage(): String? = null

    /** The creative id is read from the loaded ad. */
    override fun onAdLoaded(adObject: Any?) {
        adViewRef?.let { adCreativeTracker.collectAdData(it) }
    }

    /**
     * This is the same id as getCreativeId. adInfo is not read.
     */
    override fun formatAdInfo(adInfo: Any?): String = adCreativeTracker.adCreativeId

    override fun release() {
        adCreativeTracker.clearData()
    }

    override fun destroy() {
        super.destroy()
        adCreativeTracker.release()
        // There is nothing to release when no mediation data was given.
        mediatorAdDetails?.release()
    }
}
