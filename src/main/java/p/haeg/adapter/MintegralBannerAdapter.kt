package p.haeg.adapter

import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Handler of a Mintegral banner (MBBannerView): the handler puts its own listener on the view and
 * passes every event on to the app's listener. Each banner that loads into the view gets the
 * network adapter that checks it.
 */
class MintegralBannerAdapter(mediationParams: MediationParams) : AbstractAdHandler<MBBannerView>(mediationParams) {

    /** The app's own listener; may be absent, so every forward checks it for null. */
    var externalListener: BannerAdListener? = null

    /**
     * Put on the view in onShowAd, and swapped back for the app's listener in detachListener.
     */
    val mintegralListener: BannerAdListener = object : BannerAdListener {
        override fun onLoadFailed(ids: MBridgeIds, message: String) {
            externalListener?.onLoadFailed(ids, message)
        }

        override fun onLoadSuccessed(ids: MBridgeIds) {
            // A banner view loads creatives again and again; each replaces the previous one's
            // adapter.
            resetAndRestart()
            markLoadTime()
            // Falls back to the ids when the view has been collected, so loadAd and onAdLoaded
            // never get null.
            val ad: Any = adRef.get() ?: ids
            loadAd(ad, MediatorExtraData(AdSdk.MINTEGRAL, ad, AdFormat.BANNER, ids.unitId), AdSdk.MINTEGRAL.name)
            if (!checkAdapter(currentRequest, AdFormat.BANNER)) {
                tryShow(currentRequest?.getCachedAd())
                eventHandler?.onAdLoaded(ad)
            }
            // The app hears of the load last, after the new adapter for this banner is in place.
            externalListener?.onLoadSuccessed(ids)
        }

        override fun onLogImpression(ids: MBridgeIds) {
            eventHandler?.displayAd(adRef.get())
            externalListener?.onLogImpression(ids)
        }

        override fun onClick(ids: MBridgeIds) {
            eventHandler?.onAdClicked()
            externalListener?.onClick(ids)
        }

        override fun onLeaveApp(ids: MBridgeIds) {
            externalListener?.onLeaveApp(ids)
        }

        override fun showFullScreen(ids: MBridgeIds) {
            externalListener?.showFullScreen(ids)
        }

        override fun closeFullScreen(ids: MBridgeIds) {
            externalListener?.closeFullScreen(ids)
        }

        override fun onCloseBanner(ids: MBridgeIds) {
            eventHandler?.onAdClosed()
            externalListener?.onCloseBanner(ids)
        }
    }

    init {
        // Runs after both listeners are assigned, so the load cycle sees a complete object.
        runLoadCycle()
    }

    override fun onLoadAd() {
        // Null when the app's listener is not a BannerAdListener; the events then reach the
        // handler only.
        externalListener = mediationParams.listener as? BannerAdListener
    }

    override fun onShowAd() {
        adRef.get()?.setBannerAdListener(mintegralListener)
    }

    /** Gives the app's listener back to the view. */
    override fun detachListener() {
        // Hands the app's listener back before it is set to null below; reversing the order would
        // give the view a null listener.
        adRef.get()?.setBannerAdListener(externalListener)
        super.detachListener()
        externalListener = null
    }

    /** The handler puts its listener on the view itself. */
    override fun createAdObject(): Any? = null
}
