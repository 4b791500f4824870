/*
 * Wraps a PubMatic OpenWrap interstitial so each of its listener callbacks passes through an inner
 * listener before reaching the publisher's listener. When an ad arrives, one of three paths is
 * taken. With a direct-mediation not-verify reason, a not-verified event is reported. A won
 * PubMatic bid is loaded and checked here on a coroutine. Otherwise the embedded Ad Manager
 * interstitial is handed to a GAM wrapper, with an AdHolder. adOpened and adHolder are the shared
 * state: resetAndRestart clears both, adOpened gates close handling, and whether adHolder is set
 * decides if this class pauses and restarts loading itself.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.gam.interstitial.AHGamInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.core.POBAdEventListener
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PobInterstitialAdapter(
    private val mediationParams: MediationParams
) : AbstractAdHandler<POBInterstitial>(mediationParams) {

    // Inner listener that handles the PubMatic callbacks and forwards them to the publisher's listener
    private lateinit var internalAdListener: POBInterstitial.POBInterstitialListener
    /**
     * Null when the publisher listener is not a POBInterstitialListener, in which case every
     * forwarded callback is dropped.
     */
    private var externalListener: POBInterstitial.POBInterstitialListener? = null
    /**
     * Set in onAdOpened and cleared in resetAndRestart. onAdClosed acts only while it is true, and
     * notifyClosed sends its close only while it is false.
     */
    private val adOpened = AtomicBoolean(false)
    /**
     * Set only on the non-winning, GAM path. While it is set, onAdOpened skips onPause and
     * onAdClosed skips onLoadStart.
     */
    private var adHolder: AdHolder? = null

    init {
        resetState()
        externalListener = mediationParams.publisherListener as? POBInterstitial.POBInterstitialListener

        // createAdObject returns this lateinit field, and reading it before this assignment would
        // throw.
        initInnerListener()
        runLoadCycle()
    }

    override fun resetAndRestart() {
        // Local state is cleared before the base restart, and the previous holder is released
        // before it is dropped.
        adOpened.set(false)
        adHolder?.release()
        adHolder = null
        super.resetAndRestart()
    }

    fun initInnerListener() {
        internalAdListener = InnerAdListener()
    }

    override fun createAdObject(): POBInterstitial.POBInterstitialListener {
        return internalAdListener
    }

    override fun registerListeners() {
    }

    override fun onLoadAd() {

    }

    override fun onShowAd() {

    }

    /**
     * Every block-reason event goes through notifyClosed.
     */
    override fun onBlockReasons(adBlockReasons: Array<AdBlockReason>?) {
        notifyClosed(adBlockReasons)
    }

    fun notifyClosed(adBlockReasons: Array<AdBlockReason>?) {
        super.onBlockReasons(adBlockReasons)
        // A close is only delivered when the ad was never opened, no reason forces a close, and
        // PubMatic's POBAdEventListener class is present. Example: adOpened is false and the
        // reasons contain no force-close reason. The event listener field found by reflection on
        // adRef's object then gets onAdClosed.
        if (!adOpened.get() && !AdBlockChecker.hasForceCloseReason(adBlockReasons) && ClassChecker.isClassAvailable("com.pubmatic.sdk.openwrap.core.POBAdEventListener")) {
            ReflectionUtils.findFieldOfType(POBAdEventListener::class.java, adRef.get(), 1)?.onAdClosed()
        }
    }

    override fun clear() {
        super.clear()
        resetState()
    }

    /**
     * Also stores the request's ad unit id in adUnitId, which is null when the interstitial has no
     * ad request. The data is tagged as GAM here, and notifyAdLoaded overrides the tag.
     */
    override fun createMediatorData(view: POBInterstitial, creativeId: String?, excludedData: Any?): MediatorExtraData {
        adUnitId = view.getAdRequest()?.getAdUnitId()
        return MediatorExtraData(AdSdk.GAM, view, AdFormat.INTERSTITIAL, adUnitId)
    }

    fun resetState() {
    }

    private inner class InnerAdListener : POBInterstitial.POBInterstitialListener() {

        override fun onAdReceived(ad: POBInterstitial) {
            // Resets first, so a new ad starts with adOpened false and releases any holder left
            // from the previous ad.
            resetAndRestart()
            val reason = SdkEngine.getDirectMediationNotVerifyReason()
            if (reason != null) {
                // The publisher still receives the ad before the not-verified event is reported.
                // The early return skips both bid paths.
                externalListener?.onAdReceived(ad)
                // Falls back when the mediation params carry no ad unit id.
                val id = mediationParams.adUnitId ?: ""
                callbacks.onAdNotVerified(
                    AdBlockEvent(
                        AdFormat.INTERSTITIAL,
                        id,
                        adRef.get(),
                        AdSdk.NONE,
                        null,
                        ahListener,
                        reason
                    )
                )
                return
            }
            // A winning PubMatic bid is reported from the interstitial itself
            if (PubmaticBidWinChecker.isBidWon(ad)) {
                // When scope is null the whole block is skipped, so on this path neither loading
                // nor the publisher's onAdReceived happens.
                scope?.launch {
                    // Loading and the adapter check run on the scope's dispatcher. The publisher
                    // callback and onAdLoadedEvent then switch to Main. Because notifyAdLoaded
                    // catches its own exceptions, the Main block still runs after a load failure.
                    notifyAdLoaded(ad)
                    withContext(Dispatchers.Main) {
                        externalListener?.onAdReceived(ad)
                        onAdLoadedEvent()
                    }
                }
            } else {
                // The reflection lookup may yield null, and that value is passed on as is to the
                // holder and to onAdReady.
                val adManagerAdView = ReflectionUtils.findFieldOfType(AdManagerInterstitialAd::class.java, ad, 1)
                adHolder = AdHolder(ad, adManagerAdView, externalListener)
                // Copies the mediation params with a fresh GAM interstitial object and the
                // holder's load callback, so GAM load results go to the holder.
                val requestData = mediationParams.copy(
                    adObject = AHGamInterstitialAd(),
                    listener = adHolder?.loadCallback(),
                )
                GamInterstitialAdWrapper(
                    requestData, GamLoadCallback(this@PobInterstitialAdapter)
                ).onAdReady(adManagerAdView)
                // The publisher is told of the ad only after the GAM wrapper has been given the
                // embedded interstitial.
                externalListener?.onAdReceived(ad)
            }
        }

        override fun onAdFailedToLoad(interstitial: POBInterstitial, error: POBError) {
            externalListener?.let { externalListener ->
                externalListener.onAdFailedToLoad(interstitial, error)
            }
        }

        override fun onAdOpened(interstitial: POBInterstitial) {
            // Marked before anything else so a close arriving later is honoured. Blocking and
            // display through the network handler happen before the publisher hears of the open.
            adOpened.set(true)
            callbacks.block()
            adNetworkHandler?.displayAd(interstitial)
            externalListener?.let { externalListener ->
                externalListener.onAdOpened(interstitial)
            }
            if (adHolder == null) {
                // Pausing only applies to the PubMatic-won path, where no holder exists.
                onPause()
            }
        }

        override fun onAdClosed(interstitial: POBInterstitial) {
            // A close without an earlier open, or after resetAndRestart, is ignored entirely,
            // including the publisher callback.
            if (adOpened.get()) {
                adNetworkHandler?.let {
                    it.onAdClosed()
                    it.onStop()
                }
                externalListener?.let {
                    it.onAdClosed(interstitial)
                }
                if (adHolder == null) {
                    // Loading restarts here only on the PubMatic-won path.
                    onLoadStart()
                }
            }
        }

        override fun onAdFailedToShow(pobInterstitial: POBInterstitial, pobError: POBError) {
            externalListener?.let { externalListener ->
                externalListener.onAdFailedToShow(pobInterstitial, pobError)
            }
            // Unlike a close, a failed show restarts loading whether or not a holder exists.
            onLoadStart()
        }

        override fun onAppLeaving(interstitial: POBInterstitial) {
            externalListener?.let { externalListener ->
                externalListener.onAppLeaving(interstitial)
            }
        }

        override fun onAdImpression(interstitial: POBInterstitial) {
            externalListener?.let { externalListener ->
                externalListener.onAdImpression(interstitial)
            }
        }

        override fun onAdClicked(interstitial: POBInterstitial) {
            adNetworkHandler?.let {
                // The network handler records the click before the publisher is told.
                it.onAdClicked()
            }
            externalListener?.let { externalListener ->
                externalListener.onAdClicked(interstitial)
            }
        }

        override fun onAdExpired(interstitial: POBInterstitial) {
            externalListener?.let { externalListener ->
                externalListener.onAdExpired(interstitial)
            }
        }

        fun notifyAdLoaded(ad: POBInterstitial) {
            try {
                // Reuses createMediatorData but switches the SDK tag from GAM to OPEN_WRAP_DFP for
                // the OpenWrap DFP load.
                val data = createMediatorData(ad, null, null).apply {
                    setAdSdk(AdSdk.OPEN_WRAP_DFP)
                }
                // Delegate loading operation
                loadAd(
                    ad,
                    data,
                    "OpenWrapDfpInterstitialAdapter"
                )
                // Now validate our adapter
                if (!checkAdapter(currentRequest, AdFormat.INTERSTITIAL)) {
                    // When checkAdapter returns false for the current request, the cached ad is
                    // tried for showing and the handler gets the loaded referent. Nothing happens
                    // when there is no current request.
                    currentRequest?.let { loadedData ->
                        tryShow(loadedData.getCachedAd())
                        adNetworkHandler?.let {
                            it.onAdLoaded(loadedData.getOrCreateReferent())
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions are reported and not rethrown, so the caller's coroutine carries on.
                ExceptionReporter.report(e)
            }
        }
    }
}
