package p.haeg.adapter

import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Handler of a Mintegral rewarded video ad, of either kind (MBRewardVideoHandler, or
 * MBBidRewardVideoHandler for an ad from a bid): the handler puts its own listener on the ad and
 * passes every event on to the app's listener. When the ad loads, the handler builds the network
 * adapter that checks it (MintegralAdProvider).
 */
class MintegralRewardedAdapter2(mediationParams: MediationParams) : AbstractAdHandler<Any>(mediationParams) {

    /** The app's own listener; may be absent, so every forward checks it for null. */
    var externalListener: RewardVideoListener? = null

    /**
     * Put on the ad in onShowAd. Each callback runs the handler's logic first and then the app's.
     */
    val mintegralListener: RewardVideoListener = object : RewardVideoListener {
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
            // Falls back to the ids when the handler has been collected, so loadAd never gets
            // null. Both handler kinds are reported as REWARDED.
            val ad = adRef.get() ?: ids
            loadAd(ad, MediatorExtraData(AdSdk.MINTEGRAL, ad, AdFormat.REWARDED, ids.unitId), AdSdk.MINTEGRAL.name)
            if (!checkAdapter(currentRequest, AdFormat.REWARDED)) {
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

        override fun onEndcardShow(ids: MBridgeIds) {
            externalListener?.onEndcardShow(ids)
        }

        override fun onAdClose(ids: MBridgeIds, rewardInfo: RewardInfo) {
            // The handler hears of the close first. The reward info goes on to the app unchanged.
            eventHandler?.onAdClosed()
            externalListener?.onAdClose(ids, rewardInfo)
        }
    }

    init {
        // Runs after both listeners are assigned, so the load cycle sees a complete object.
        runLoadCycle()
    }

    override fun onLoadAd() {
        // Null when the app's listener is not a RewardVideoListener; the events then reach the
        // handler only.
        externalListener = mediationParams.listener as? RewardVideoListener
    }

    override fun onShowAd() {
        setRewardVideoListener(mintegralListener)
    }

    /** Gives the app's listener back to the ad. */
    override fun detachListener() {
        // Hands the app's listener back before it is set to null below; reversing the order would
        // leave the ad with a null listener.
        setRewardVideoListener(externalListener)
        super.detachListener()
        externalListener = null
    }

    /** The handler puts its listener on the ad itself. */
    override fun createAdObject(): Any? = null

    /**
     * The two handler classes share no type, so each branch calls its own setter. A collected ad,
     * or an object of any other type, gets no listener.
     */
    private fun setRewardVideoListener(listener: RewardVideoListener?) {
        when (val ad = adRef.get()) {
            is MBRewardVideoHandler -> ad.setRewardVideoListener(listener)
            is MBBidRewardVideoHandler -> ad.setRewardVideoListener(listener)
        }
    }
}
