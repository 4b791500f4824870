package p.haeg.adapter

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Handler of a Mintegral interstitial video ad (MBInterstitialVideoHandler), the video kind beside
 * MintegralInterstitialAdapter: the handler puts its own listener on the ad and passes every event
 * on to the app's listener. When the ad loads, the handler builds the network adapter that checks
 * it.
 */
class MintegralVideoInterstitialAdapter(mediationParams: MediationParams) :
    AbstractAdHandler<MBInterstitialVideoHandler>(mediationParams) {

    /** The app's own listener; may be absent, so every forward checks it for null. */
    var externalListener: InterstitialVideoListener? = null

    /**
     * Put on the ad in onShowAd. Each callback runs the handler's logic first and then the app's.
     */
    val mintegralListener: InterstitialVideoListener = object : InterstitialVideoListener {
        // Nothing is reported to the handler here; the ad only counts as loaded in
        // onVideoLoadSuccess.
        override fun onLoadSuccess(ids: MBridgeIds) {
            externalListener?.onLoadSuccess(ids)
        }

        override fun onVideoLoadSuccess(ids: MBridgeIds) {
            // The ad is ready once its video loaded; a repeat load replaces the previous ad's
            // adapter.
            resetAndRestart()
            markLoadTime()
            // Falls back to the ids when the handler has been collected, so loadAd and onAdLoaded
            // never get null.
            val ad: Any = adRef.get() ?: ids
            loadAd(ad, MediatorExtraData(AdSdk.MINTEGRAL, ad, AdFormat.INTERSTITIAL, ids.unitId), AdSdk.MINTEGRAL.name)
            if (!checkAdapter(currentRequest, AdFormat.INTERSTITIAL)) {
                tryShow(currentRequest?.getCachedAd())
                eventHandler?.onAdLoaded(ad)
            }
            externalListener?.onVideoLoadSuccess(ids)
        }

        override fun onVideoLoadFail(ids: MBridgeIds, message: String) {
            externalListener?.onVideoLoadFail(ids, message)
        }

        override fun onAdShow(ids: MBridgeIds) {
            // Callbacks are blocked first, so nothing queued fires while the ad is on screen.
            callbacks.block()
            eventHandler?.displayAd(adRef.get())
            externalListener?.onAdShow(ids)
        }

        override fun onAdClose(ids: MBridgeIds, rewardInfo: RewardInfo) {
            eventHandler?.onAdClosed()
            externalListener?.onAdClose(ids, rewardInfo)
        }

        override fun onShowFail(ids: MBridgeIds, message: String) {
            externalListener?.onShowFail(ids, message)
        }

        override fun onVideoAdClicked(ids: MBridgeIds) {
            eventHandler?.onAdClicked()
            externalListener?.onVideoAdClicked(ids)
        }

        override fun onVideoComplete(ids: MBridgeIds) {
            externalListener?.onVideoComplete(ids)
        }

        // Only forwarded to the app: the handler hears of a close through onAdClose alone.
        override fun onAdCloseWithIVReward(ids: MBridgeIds, rewardInfo: RewardInfo) {
            externalListener?.onAdCloseWithIVReward(ids, rewardInfo)
        }

        override fun onEndcardShow(ids: MBridgeIds) {
            externalListener?.onEndcardShow(ids)
        }
    }

    init {
        // Runs after both listeners are assigned, so the load cycle sees a complete object.
        runLoadCycle()
    }

    override fun onLoadAd() {
        // Null when the app's listener is not an InterstitialVideoListener; the events then reach
        // the handler only.
        externalListener = mediationParams.listener as? InterstitialVideoListener
    }

    override fun onShowAd() {
        adRef.get()?.setInterstitialVideoListener(mintegralListener)
    }

    /** Gives the app's listener back to the ad. */
    override fun detachListener() {
        // Hands the app's listener back before it is set to null below; reversing the order would
        // leave the ad with a null listener.
        adRef.get()?.setInterstitialVideoListener(externalListener)
        super.detachListener()
        externalListener = null
    }

    /** The handler puts its listener on the ad itself. */
    override fun createAdObject(): Any? = null
}
