/*
 * Sits between a PubMatic OpenWrap rewarded ad and the publisher's listener. Construction saves
 * the publisher's listener, builds AdListener and starts the load cycle, and AdListener forwards
 * every event while recording loads, clicks, opens and closes. A received ad takes one of three
 * paths: unverified direct mediation is passed on and reported as not verified; a won PubMatic bid
 * is registered with this handler; otherwise the wrapped GAM RewardedAd goes to a
 * GamRewardedAdLoader under a MediatorHandler, which then owns the open-and-close lifecycle.
 * adOpened links opening, closing and block handling, and resetAndRestart clears it for each new
 * ad.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.gam.rewarded.AHGamRewardedAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.core.POBAdEventListener
import com.pubmatic.sdk.rewardedad.POBRewardedAd
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class OpenWrapDfpRewardedAdapter(mediationParams: MediationParams) :
    AbstractAdHandler<POBRewardedAd>(mediationParams) {

    override fun onLoadAd() {
    }

    override fun onShowAd() {
    }

    /**
     * Kept for the copy made in onAdReceived and for the adUnitId of not-verified events.
     */
    private val mediationParams: MediationParams = mediationParams
    /**
     * Non-null only while the GAM path serves the current ad; resetAndRestart clears its
     * references and drops it.
     */
    private var mediatorHandler: MediatorHandler? = null
    /**
     * True from onAdOpened until resetAndRestart; it gates close reporting and the reflective
     * close in handleBlockReasons.
     */
    private val adOpened = AtomicBoolean(false)
    /**
     * The publisher's listener, or null when mediationParams.listener is another type; events are
     * then only recorded, not forwarded.
     */
    private var externalListener: POBRewardedAd.POBRewardedAdListener? = null

    private fun createInnerListener() {
        internalAdListener = AdListener(this)
    }

    private lateinit var internalAdListener: POBRewardedAd.POBRewardedAdListener

    /**
     * Order matters: the inner listener must exist before the load cycle runs, since
     * createAdObject returns it and it is lateinit.
     */
    init {
        resetState()
        externalListener = mediationParams.listener as? POBRewardedAd.POBRewardedAdListener
        createInnerListener()
        runLoadCycle()
    }

    override fun onReset() {
        super.onReset()
        resetState()
    }

    override fun registerListeners() {
    }

    private fun resetState() {
    }

    override fun createAdObject(): POBRewardedAd.POBRewardedAdListener {
        // The inner listener is the ad object that the base handler works with.
        return internalAdListener
    }

    override fun createMediatorData(
        view: POBRewardedAd,
        creativeId: String?,
        excludedData: Any?
    ): MediatorExtraData {
        // adUnitId comes from the ad's request and is null when there is no request.
        adUnitId = view.getAdRequest()?.adUnitId
        return MediatorExtraData(AdSdk.GAM, view, AdFormat.REWARDED, adUnitId)
    }


    /**
     * Routes block reasons from the GAM loader back into this adapter's handling.
     */
    private class ClosedCallback(private val outer: OpenWrapDfpRewardedAdapter) :
        BlockReasonListener {
        override fun onAdBlocked(blockReasons: Array<AdBlockReason>?) {
            outer.handleBlockReasons(blockReasons)
        }
    }

    override fun onBlockReasons(blockReasons: Array<AdBlockReason>?) {
        handleBlockReasons(blockReasons)
    }

    /**
     * Both direct reasons and those from the GAM loader end up here, and super handles them before
     * any close is sent.
     */
    fun handleBlockReasons(blockReasons: Array<AdBlockReason>?) {
        super.onBlockReasons(blockReasons)
        // Example: reasons that arrive before onAdOpened without a force-close reason send a
        // close; after onAdOpened nothing is sent from here.
        if (adOpened.get() == false &&
            AdBlockChecker.hasForceCloseReason(blockReasons) == false
        ) {
            // Report a close to PubMatic's event listener while the ad has not been opened
            if (ClassChecker.isClassAvailable("com.pubmatic.sdk.openwrap.core.POBAdEventListener")) {
                val bannerAd = adRef.get()
                // Takes the first field of type POBAdEventListener on the ad object; null when
                // none is found, and then no close is sent.
                val adEventListener = ReflectionUtils.getFieldOfType(
                    POBAdEventListener::class.java,
                    bannerAd,
                    1
                )
                adEventListener?.onAdClosed()
            }
        }
    }

    /**
     * Clears the opened flag and drops the previous mediator handler so a new load starts from a
     * fresh state.
     */
    override fun resetAndRestart() {
        // Cleared first, so the next ad starts unopened before super restarts the cycle.
        adOpened.set(false)
        mediatorHandler?.clearReferences()
        mediatorHandler = null
        super.resetAndRestart()
    }

    private class AdListener(private val outer: OpenWrapDfpRewardedAdapter) :
        POBRewardedAd.POBRewardedAdListener() {
        override fun onAdReceived(bannerAd: POBRewardedAd) {
            // Each received ad restarts the cycle first, so state from an earlier ad never leaks
            // into this one.
            outer.resetAndRestart()
            val directMediationNotVerifyReason =
                MibeFenInternal.directMediationNotVerifyReason
            // A non-null reason means direct mediation is not verified; the app still gets the ad,
            // and a block event is reported with AdSdk.NONE.
            if (directMediationNotVerifyReason != null) {
                // The publisher hears of the ad before the not-verified event is reported.
                outer.externalListener?.onAdReceived(bannerAd)
                // A null adUnitId becomes an empty string in the event.
                outer.callbacks.onAdNotVerified(
                    AdBlockEvent(
                        AdFormat.REWARDED,
                        outer.mediationParams.adUnitId ?: "",
                        outer.adRef.get(),
                        AdSdk.NONE,
                        null,
                        outer.ahListener,
                        directMediationNotVerifyReason
                    )
                )
            } else if (PubmaticBidWinChecker.isBidWon(bannerAd)) {
                // Report the mediator ad, then notify the listeners on the main thread
                outer.scope?.launch {
                    // Registration finishes before the main-thread callbacks start.
                    reportMediatorAd(bannerAd)
                    withContext(Dispatchers.Main) {
                        outer.externalListener?.onAdReceived(bannerAd)
                        outer.onAdLoadedEvent()
                    }
                }
            } else {
                // The wrapped GAM RewardedAd is taken from the first field of that type and handed
                // to a GAM loader, whose block reasons come back through ClosedCallback.
                val directMediationView = ReflectionUtils.getFieldOfType(
                    RewardedAd::class.java,
                    bannerAd,
                    1
                )
                // While this handler is set, onAdOpened skips onPause and onAdClosed skips
                // resetAndRestart.
                outer.mediatorHandler = MediatorHandler(bannerAd, directMediationView, outer.externalListener)
                // The copy keeps the other mediation params and swaps in the GAM rewarded adapter
                // and the mediator handler's load callback.
                val gamMediationParams = outer.mediationParams.copy(
                    adObject = AHGamRewardedAd().apply { setRewardedAd(directMediationView) },
                    listener = outer.mediatorHandler?.resolveLoadCallback()
                )
                // The loader is not kept here; it reports back only through ClosedCallback and the
                // mediator handler's load callback.
                GamRewardedAdLoader(gamMediationParams, ClosedCallback(outer))
                // Unlike the won-bid path, the publisher hears of the ad without waiting for the
                // GAM loader.
                outer.externalListener?.onAdReceived(bannerAd)
            }
        }

        private fun reportMediatorAd(
            bannerAd: POBRewardedAd
        ) {
            try {
                // createMediatorData sets adUnitId from the ad's request and builds GAM extra
                // data, whose SDK is then switched to OPEN_WRAP_DFP.
                val mediatorExtraData = outer.createMediatorData(bannerAd, null, null)
                mediatorExtraData.setAdSdk(AdSdk.OPEN_WRAP_DFP)
                // Any exception from loading or from the handler is logged, and the ad then stays
                // unregistered.
                outer.loadAd(bannerAd, mediatorExtraData, "OpenWrapDfpRewardedAdapter")
                // The network handler is taken from currentRequest only when checkAdapter rejects
                // it for the rewarded format.
                if (!outer.checkAdapter(outer.currentRequest, AdFormat.REWARDED)) {
                    outer.currentRequest?.let {
                        // The cached handler replaces any earlier one and is told the ad loaded,
                        // with the request's referent.
                        outer.adNetworkHandler = it.getCachedAd()
                        outer.adNetworkHandler?.onAdLoaded(it.getOrCreateReferent())
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }


        override fun onAdImpression(bannerAd: POBRewardedAd) {
            // Impressions, failures, app leaving and expiry are only forwarded; no state changes.
            outer.externalListener?.onAdImpression(bannerAd)
        }

        override fun onAdFailedToShow(bannerAd: POBRewardedAd, pobError: POBError) {
            outer.externalListener?.onAdFailedToShow(bannerAd, pobError)
        }

        override fun onAdFailedToLoad(bannerAd: POBRewardedAd, pobError: POBError) {
            outer.externalListener?.onAdFailedToLoad(bannerAd, pobError)
        }

        override fun onAdClicked(bannerAd: POBRewardedAd) {
            // The click is recorded before the publisher hears of it.
            outer.adNetworkHandler?.onAdClicked()
            outer.externalListener?.onAdClicked(bannerAd)
        }

        override fun onAdOpened(bannerAd: POBRewardedAd) {
            // Set before anything else, so block reasons that arrive during the open no longer
            // trigger a close.
            outer.adOpened.set(true)
            outer.adNetworkHandler?.displayAd(bannerAd)
            outer.externalListener?.onAdOpened(bannerAd)
            // With a mediator handler present, the opened and closed lifecycle is left to it
            // rather than to this adapter.
            if (outer.mediatorHandler == null) {
                outer.onPause()
            }
        }

        override fun onAdClosed(bannerAd: POBRewardedAd) {
            // Only an ad that was opened is reported as closed
            if (outer.adOpened.get()) {
                outer.adNetworkHandler?.let {
                    // The handler is told of the close and stopped before the publisher's
                    // callback.
                    it.onAdClosed()
                    it.onStop()
                }
                outer.externalListener?.onAdClosed(bannerAd)
                if (outer.mediatorHandler == null) {
                    // On the direct path each close restarts the cycle, ready for the next ad.
                    outer.resetAndRestart()
                }
            }
        }

        override fun onAppLeaving(bannerAd: POBRewardedAd) {
            outer.externalListener?.onAppLeaving(bannerAd)
        }

        override fun onAdExpired(bannerAd: POBRewardedAd) {
            outer.externalListener?.onAdExpired(bannerAd)
        }
    }

}
