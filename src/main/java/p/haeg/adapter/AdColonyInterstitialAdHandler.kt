package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import java.lang.ref.WeakReference

/**
 * The AdColony interstitial behind its controller: the ad object (held weakly), the mediation's
 * data of the ad and the collector that reads the ad's creative id. The activities the ad shows in
 * and the event bus come from the ad's features.
 */
internal class AdColonyInterstitialAdHandler(
    adObject: Any?,
    viewTracker: Any?,
    private val mediatorExtraData: MediatorExtraData,
    private val dataCollector: AdColonyInterstitialDataCollector,
    featuresManager: AdFeaturesManager?,
) : BaseAdBlocker(
    featuresManager?.params?.displayActivityClassNameList,
    featuresManager?.params?.eventBus
) {

    init {
        adViewRef = WeakReference(adObject)
    }

    override fun isAdInfoTrackerLeaf(): Boolean = true

    /**
     * The format comes from the mediation's data, where the banner and rewarded wrappers fix
     * theirs.
     */
    override fun getAdState(): AdFormatInfo = mediatorExtraData.getAdFormatInfo(mediatorExtraData.adFormat)

    override fun getSdkType(): AdSdk = mediatorExtraData.mediationSdk

    override fun getSdk(): AdSdk = AdSdk.ADCOLONY

    override fun getTracker(): AdViewHolder2<*>? = dataCollector

    override fun getAdUnitId(): String = mediatorExtraData.adUnitId ?: ""

    override fun getPlacement(): String? = mediatorExtraData.placement

    override fun getAdId(): String? = null

    /**
     * This is empty, never null, until the collector has found an id.
     */
    override fun getCreativeId(): String = dataCollector.getAdCreativeId()

    override fun getBidToken(): String? = null

    override fun getErrorMessage(): String? = null

    override fun onAdLoaded(adObject: Any?) {
        // The collector keeps the first id it finds, so a later load reads nothing new until
        // release clears it.
        adViewRef?.let { dataCollector.collectAdData(it) }
    }

    override fun formatAdInfo(adInfo: Any?): String = dataCollector.getAdCreativeId()

    override fun release() {
        // Only the read id is dropped here, so the next ad is read again. destroy lets go of the
        // rest.
        dataCollector.clearData()
    }

    override fun destroy() {
        super.destroy()
        dataCollector.release()
        mediatorExtraData.release()
    }
}
