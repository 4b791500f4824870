package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.life360.ads.api.exceptions.AdException
import com.life360.ads.api.rendering.BannerView
import com.life360.ads.api.rendering.listeners.Life360BannerViewListener
import com.life360.ads.rendering.bidding.interfaces.BannerEventHandler
import com.mibefen.sdk.adapter.AdQualityAdNetworkProtocol
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrebidLife360BannerMediatorHandler(
    private val mediationParams: MediationParams
) : AbstractAdHandler<BannerView>(mediationParams) {

    private var prebidListener: Life360BannerViewListener? = null
    private val closedFlag = AtomicBoolean(false)
    private var adHolder: AdManagerBanner? = null
    private var loadJob: Job? = null

    // Internal listener that receives ALL callbacks from the SDK
    private val internalAdListener: Life360BannerViewListener = object : Life360BannerViewListener {

        override fun onAdLoaded(ad: BannerView?) {
            resetAndRestart()
            // Cancel any earlier load job and release the previous inner handler before this
            // load's processing starts, so results from an older ad cannot overlap this one.
            loadJob = scope?.launch {
                // 1. Always extract embedded ad info first
                internalOnAdLoad(ad)
                // 2. Then pass through to original listener
                withContext(Dispatchers.Main) {
                    prebidListener?.onAdLoaded(ad)
                }
            }
        }

        override fun onAdFailed(ad: BannerView?, exception: AdException?) {
            prebidListener?.onAdFailed(ad, exception)
        }

        override fun onAdDisplayed(ad: BannerView?) {
            scope?.launch(Dispatchers.Main) {
                // Wait for the load processing to finish so the display is never forwarded before
                // the load has been reported or redirected.
                loadJob?.join()
                adNetworkHandler?.displayAd(ad)
                prebidListener?.onAdDisplayed(ad)
            } ?: run {
                adNetworkHandler?.displayAd(ad)
                prebidListener?.onAdDisplayed(ad)
            }
        }

        override fun onAdClosed(ad: BannerView?) {
            // Forward the close only once per load. The flag is cleared again by a click or by
            // resetAndRestart.
            if (!closedFlag.getAndSet(true)) {
                adNetworkHandler?.onAdClosed()
                prebidListener?.onAdClosed(ad)
            }
        }

        override fun onAdClicked(ad: BannerView?) {
            // A click clears the flag, so a close that follows it is forwarded again.
            closedFlag.set(false)
            scope?.launch(Dispatchers.Main) {
                // Wait for the load processing for the same reason as in onAdDisplayed, so a click
                // never arrives before its load.
                loadJob?.join()
                adNetworkHandler?.onAdClicked()
                prebidListener?.onAdClicked(ad)
            } ?: run {
                adNetworkHandler?.onAdClicked()
                prebidListener?.onAdClicked(ad)
            }
        }

        override fun onLife360AdLoaded(ad: BannerView?) {
            resetAndRestart()
            prebidListener?.onLife360AdLoaded(ad)
        }
    }

    init {
        initialize()
    }

    override fun onLoadAd() {
        try {
            // If the params listener is not of this type, read the view's "BannerViewListener"
            // field by reflection. With no view, the result is null.
            prebidListener = mediationParams.adListener as? Life360BannerViewListener ?: run {
                val view = adRef.get() ?: return@run null
                val field = FieldAccessor.getField(view.javaClass, "BannerViewListener")
                return@run FieldAccessor
                    .getFieldValue(view, field) as? Life360BannerViewListener
            }
        } catch (e: Exception) {
            // A failed lookup is reported but does not rethrow, so prebidListener stays null and
            // callbacks are not passed through.
            CrashUploader.report(
                AdType.MISSING_AD_LISTENER,
                "BannerViewListener is Missing from Life360 Prebid"
            )
            ErrorReporter.report(e)
        }
    }

    override fun onShowAd() {
        // Replace the banner's listener so every SDK callback goes through internalAdListener
        // first, and is then relayed to prebidListener.
        adRef.get()?.setBannerListener(internalAdListener)
    }

    suspend fun internalOnAdLoad(ad: Any?) {
        ad ?: return
        callbacks.reset()

        // ── Step 0: Handle verification / brand-safety block ────────
        // If a not-verify reason is pending, report it and stop here.
        if (handleNoVerifyReason()) return

        // ── Step 1: Check if the winning bidder is NOT GAM ──────────
        if (isNonGamWinner(ad)) {
            // Report directly, without a GAM redirect.
            reportBannerLoad(ad as BannerView)
            return
        }

        // ── Step 2: GAM IS the winning bidder → extract embedded view ─
        // Read the embedded view from the banner's event handler.
        val embeddedBanner = extractEmbeddedBanner(ad)

        if (embeddedBanner != null) {
            // Redirect to an inner GAM handler for tracking
            redirectToGam(embeddedBanner)
        } else {
            // No embedded ad → report via direct adapter path
            reportBannerLoad(ad as BannerView)
        }
    }

    /**
     * Report the Life360 BannerView directly to MibeFen without GAM redirect.
     */
    private fun reportBannerLoad(ad: BannerView) {
        val configId = getConfigIdFrom(ad)
        val adapterBanner = createAdapterBanner(ad, configId, null)
        // Only the first and last entries of the sizes list are used. An empty list passes null
        // for both.
        ad.bidResponse?.adUnitConfiguration?.sizes?.let { sizes ->
            adapterBanner.setFormatInfo(
                AdFormatInfo(
                    AdFormat.BANNER,
                    sizes.firstOrNull()?.width,
                    sizes.lastOrNull()?.height
                )
            )
        }

        loadAd(ad, adapterBanner, "Life360AdsSDK-mibeFenAdapter")

        // Only notify the load when MibeFen did not reject the ad.
        if (!checkAdapter(currentRequest, AdFormat.BANNER)) {
            currentRequest?.let { request ->
                tryShow(request.getCachedAd())
                adNetworkHandler?.onAdLoaded(request.getOrCreateReferent())
            }
        }
    }

    /**
     * Inspect the BannerView received via `onAdLoaded` and read the embedded
     * view of its [BannerEventHandler] from the private field `embeddedBanner`
     * by reflection.
     *
     * @return null if no handler or no such field is found
     */
    private fun extractEmbeddedBanner(ad: Any): Any? = run {
        val handler = ReflectionUtils.createInstanceOf(
            BannerEventHandler::class.java,
            ad,
            0
        )
        handler?.let { banderInstance ->
            FieldAccessor.findField(banderInstance.javaClass, "embeddedBanner")
                ?.apply { isAccessible = true }
                ?.get(banderInstance)
        }
    }

    /**
     * Returns `true` when the winning bid for this ad is not from [AdSdk.GAM],
     * including when the AdQualityAdNetworkProtocol isn't registered or no
     * winning bid is found. Returns `false` for a null ad.
     */
    private fun isNonGamWinner(ad: Any?): Boolean = runSafely {
        // A null ad counts as a GAM winner. runSafely giving null (on failure) also gives false
        // here because of the == true test.
        ad ?: return@runSafely false
        val protocol =
            MibeFenInternal.instance.getNetworkProtocols()[AdSdk.PREBID_LIFE360] as AdQualityAdNetworkProtocol?
        protocol?.let {
            val configId = getConfigIdFrom(ad as? BannerView)
            // A missing config id is passed as an empty string rather than null.
            val winningBid = it.getWinningBid(configId.orEmpty(), AdFormat.BANNER, ad)
            winningBid?.adNetwork
        } != AdSdk.GAM
    } == true

    /**
     * Reads the not-verify reason from the MibeFen singleton and forwards it
     * via the callback chain.
     *
     * @return `true` if a rejection reason was found and forwarded — the
     *         caller should stop processing.  `false` when no verify event
     *         is pending and normal flow should continue.
     */
    private fun handleNoVerifyReason(): Boolean = runSafely {
        val callbackState = MibeFenInternal.instance.directMediationNotVerifyReason
        if (callbackState != null) {
            callbacks.onAdNotVerified(
                AdBlockEvent(
                    AdFormat.BANNER,
                    mediationParams.adUnitId ?: "",
                    adRef.get(),
                    AdSdk.NONE,
                    null,
                    listener,
                    callbackState
                )
            )
            // A pending reason stops the load flow. It is reported through onAdNotVerified instead
            // of onAdLoaded.
            return@runSafely true
        }
        // If runSafely gives null, the result falls to true, so a failure while reading the reason
        // also stops processing.
        false
    } ?: true

    /**
     * Redirect the winning GAM ad view through a separate [AdManagerBanner]
     * handler so that it is tracked as a GAM ad.
     */
    private suspend fun redirectToGam(embeddedBanner: Any) {
        val gamAdView = ReflectionUtils.createInstanceOf(
            AdManagerAdView::class.java,
            embeddedBanner,
            0
        ) ?: return

        withContext(Dispatchers.Main) {
            // Keep all other params and swap only the view, so the inner handler tracks the
            // embedded GAM view.
            val gamParams = mediationParams.copy(adObject = gamAdView)

            adHolder = AdManagerBanner(gamParams)

            adHolder?.processLoadedAd(gamAdView)
        }
    }

    override fun onBannerCleanup(ad: Any?) {
    }

    override fun createAdObject(): Any = internalAdListener

    override fun registerListeners() {
        /* no-op */
    }

    override fun createAdapterBanner(
        view: BannerView,
        creativeId: String?,
        excludedData: Any?
    ): MediatorExtraData {
        // adUnitId is set to the config id passed in, which may be null.
        this.adUnitId = creativeId
        return MediatorExtraData(
            AdSdk.GAM,
            view,
            AdFormat.BANNER,
            creativeId,
        )
    }

    private fun getConfigIdFrom(ad: BannerView?): String? {
        return ad?.bidResponse?.adUnitConfiguration?.configId
    }

    override fun resetAndRestart() {
        super.resetAndRestart()
        // Release the inner GAM handler
        adHolder?.release()
        // Clear the reference after release so a later reset does not release the same handler
        // again.
        adHolder = null
        closedFlag.set(false)
        loadJob?.cancel()
        loadJob = null
    }
}
