package p.haeg.adapter

import com.google.android.gms.ads.admanager.AdManagerAdView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handler of a PubMatic OpenWrap banner served through Ad Manager (POBBannerView): the banner gets
 * the handler's listener in place of the app's, each received ad is checked before the app hears of
 * it, and every event is passed on to the app's listener. A winning OpenWrap bid is checked as an
 * OpenWrap ad; a lost one as the Ad Manager banner that the view shows instead.
 */
class OpenWrapDfpBannerAdapter(mediationParams: MediationParams) :
    AbstractAdHandler<POBBannerView>(mediationParams) {

    /** The app's listener of the banner, given with the ad. */
    private var externalListener: POBBannerView.POBBannerViewListener? = null

    /**
     * A single listener serves the whole life of the handler, so the one set on the banner is the
     * same one createAdObject returns.
     */
    private val internalAdListener: POBBannerView.POBBannerViewListener = InnerAdListener()

    init {
        // Keep this below internalAdListener: properties and init blocks run in textual order, and
        // above it the listener would still be null during this call.
        runLoadCycle()
    }

    override fun onLoadAd() {
        // A listener of another type is dropped, which leaves no app listener to forward to.
        externalListener = mediationParams.listener as? POBBannerView.POBBannerViewListener
    }

    override fun onShowAd() {
        // This replaces the app's listener on the banner. detachListener puts the app's listener
        // back.
        adRef.get()?.setListener(internalAdListener)
    }

    override fun createAdObject(): POBBannerView.POBBannerViewListener = internalAdListener

    /**
     * Gives the app's listener back to the banner.
     */
    override fun detachListener() {
        // The app's listener is restored before the base detaches, so the app keeps getting the
        // banner's events once the handler lets go.
        adRef.get()?.setListener(externalListener)
        super.detachListener()
    }

    /**
     * Makes the network adapter of the received ad; when one is made, it takes the ad's events. The
     * ad unit id is the banner's OpenWrap ad unit.
     */
    private fun verifyReceivedAd(bannerView: POBBannerView) {
        try {
            // This is null when the banner has no ad request, and the extra data then carries a
            // null ad unit.
            adUnitId = bannerView.adRequest?.adUnitId
            val extraData = if (PubmaticBidWinChecker.isBidWon(bannerView)) {
                MediatorExtraData(AdSdk.OPEN_WRAP_DFP, bannerView, AdFormat.BANNER, adUnitId)
            } else {
                // The bid was lost: the banner shows the Ad Manager view held inside it.
                val adManagerAdView = ReflectionUtils.findFieldOfType(AdManagerAdView::class.java, bannerView, 1) ?: return
                MediatorExtraData(AdSdk.GAM, adManagerAdView, AdFormat.BANNER, adUnitId)
            }
            loadAd(bannerView, extraData, "OpenWrapDfpBannerAdapter")
            if (!checkAdapter(currentRequest, AdFormat.BANNER)) {
                currentRequest?.let {
                    tryShow(it.getCachedAd())
                    adNetworkHandler?.onAdLoaded(it.getOrCreateReferent())
                }
            }
        } catch (e: Exception) {
            // A failure is logged and swallowed, so the app's onAdReceived still runs after it.
            ErrorLogger.log(e)
        }
    }

    private inner class InnerAdListener : POBBannerView.POBBannerViewListener() {

        override fun onAdReceived(view: POBBannerView) {
            // What belonged to the previous ad is dropped before this one is checked.
            resetAndRestart()
            val reason = MibeFenInternal.directMediationNotVerifyReason
            // Without direct mediation verification the app still gets the ad, and the block
            // event is reported in place of the check.
            if (reason != null) {
                externalListener?.onAdReceived(view)
                // adUnitId is not set on this path. A null one is reported as empty.
                callbacks.onAdNotVerified(
                    AdBlockEvent(AdFormat.BANNER, adUnitId.orEmpty(), view, AdSdk.NONE, null, ahListener, reason)
                )
                return
            }
            // The app hears of the ad on the main thread once the check has started.
            scope.launch {
                // verifyReceivedAd is not suspending, so the app hears of the ad only after the
                // check has returned or failed.
                verifyReceivedAd(view)
                withContext(Dispatchers.Main) {
                    externalListener?.onAdReceived(view)
                }
            }
        }

        override fun onAdFailed(view: POBBannerView, error: POBError) {
            externalListener?.onAdFailed(view, error)
        }

        override fun onAdImpression(view: POBBannerView) {
            // adNetworkHandler is null when no adapter was made, and the app is told either way.
            adNetworkHandler?.displayAd(view)
            externalListener?.onAdImpression(view)
        }

        override fun onAdClicked(view: POBBannerView) {
            adNetworkHandler?.onAdClicked()
            externalListener?.onAdClicked(view)
        }

        override fun onAdOpened(view: POBBannerView) {
            externalListener?.onAdOpened(view)
        }

        override fun onAdClosed(view: POBBannerView) {
            externalListener?.onAdClosed(view)
        }

        override fun onAppLeaving(view: POBBannerView) {
            externalListener?.onAppLeaving(view)
        }
    }
}
