package p.haeg.adapter

import android.text.TextUtils
import com.mibefen.sdk.configuration.model.AdapterStatus
import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.AHAnalyzeListener
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import com.mibefen.sdk.engine.mediators.AdAnalysisResult
import kotlinx.coroutines.CoroutineScope

/**
 * Defines the contract for an ad network ad provider,
 * responsible for managing ad lifecycle, analysis, state tracking, and verification.
 *
 * @param T The type of ad object managed by the provider.
 */
interface AdNetworkAdProvider<T> : AdLifecycle {

    /**
     * Sets up the provider for the given ad object and mediator extra data.
     *
     * @param adUnit The ad view or object.
     * @param mediatorExtraData Additional mediation and ad targeting data.
     */
    fun setupAdProvider(adUnit: Any, mediatorExtraData: MediatorExtraData, adAdapterName: String? = null)

    /** Stored adapter wrapper for the ad, if any. */
    var adapterWrapper: AdCacheHolder?

    /** Ad feature tracking manager. */
    var adUnit: AdFeaturesManager?

    /** Associated ad network parameters for mediation. */
    var adNetworkData: MediationParams?

    /** Current ad analysis parameters, including identification and mediator info. */
    var analysisParameters: AdAnalysisParameters?

    /** Holder for the ad instance result. */
    var adResultHolder: AdResultHolder<T>?

    /** Data enricher handed to the ad result holder. */
    var dynamicDataManager: DataEnricher2?

    /** Event bus for ad state events. */
    val eventDispatcher: EventBus

    /** Coroutine scope holder for ad info and lifecycle jobs. */
    val adInfo: CoroutineScope

    /** Ad verification tracker. */
    val verificationTracker: AdVerificationTracker?

    /**
     * Creates a new AdParams instance for provider and adapter setup.
     *
     * @param adObject The ad object.
     * @param mediatorExtraData Mediator data.
     * @param adAdapterName Network name.
     * @return AdParams instance.
     */
    fun createAdParams(adObject: Any, mediatorExtraData: MediatorExtraData, adAdapterName: String?): AdParams

    /**
     * Prepares the ad after successful load.
     */
    fun prepareAd()

    /**
     * Resets the provider state before a new ad cycle.
     */
    fun resetAdState()

    /**
     * Default implementations for ad lifecycle helpers.
     */
    object AdNetworkProviderDefaults {
        /**
         * Validates ad parameters for ad network analysis and readiness.
         * Checks for missing ad network unit ID, adapter support, and correct adapter version.
         *
         * @param provider The ad network provider performing validation.
         * @param parameters The ad analysis parameters to validate.
         * @return AdAnalysisResult indicating validation result. Null if successful.
         */
        fun <T> validateAnalysis(provider: AdNetworkAdProvider<T>, parameters: AdAnalysisParameters): AdAnalysisResult? {
            // Checks run in a fixed order, so a missing unit id is reported even if the SDK is
            // also unsupported.
            if (TextUtils.isEmpty(parameters.adNetworkUnitId)) return AdAnalysisResult.MISSING_AD_NETWORK_UNIT_ID
            val adSdk = parameters.adNetworkSdk
            if (!AdRegistry.getInstance().isSupported(adSdk)) return AdAnalysisResult.UNSUPPORTED_AD_NETWORK
            // Only VERSION_MISMATCH blocks analysis; any other adapter status passes.
            if (AdapterRegistry.getStatus(adSdk) == AdapterStatus.VERSION_MISMATCH) return AdAnalysisResult.VERSION_MISMATCH
            return null
        }

        /**
         * Stores analysis parameters and attaches an analysis listener to the verification tracker.
         *
         * @param provider The ad network provider.
         * @param parameters The ad analysis parameters.
         * @param analyzeListener Optional analysis listener.
         */
        fun <T> analyzeAd(
            provider: AdNetworkAdProvider<T>,
            parameters: AdAnalysisParameters,
            analyzeListener: AHAnalyzeListener?
        ) {
            provider.analysisParameters = parameters
            // Each call replaces the tracker's listener. With no tracker, the parameters are
            // stored but no listener is attached.
            provider.verificationTracker?.listener = AdIncidentReporter(ahAnalyzeListener = analyzeListener)
        }

        /**
         * Prepares and returns AdParams for ad network adapter or ad wrapper creation,
         * merging mediator, network, and tracking data into a single object.
         *
         * @param provider The ad network provider.
         * @param adObject The ad object to be managed.
         * @param mediatorExtraData The data of the mediation and ad unit.
         * @param adAdapterName Optional network-specific ad adapter or placement name.
         * @return A new AdParams instance for ad handling pipeline.
         */
        fun <T> createAdParams(
            provider: AdNetworkAdProvider<T>,
            adObject: Any,
            mediatorExtraData: MediatorExtraData,
            adAdapterName: String?
        ): AdParams {
            return AdParams(
                eventsBridge = provider.verificationTracker,
                mediatorExtraData = mediatorExtraData,
                loadedAd = adObject,
                eventBus = provider.eventDispatcher,
            ).apply {
                // A null adapter name becomes an empty placement, so placement is never null.
                placement = adAdapterName ?: ""
            }
        }

        /**
         * Calls prepareAd and notifies listeners that an ad has loaded successfully.
         *
         * @param provider The ad network provider.
         * @param adObject The loaded ad object.
         */
        fun <T> notifyAdLoaded(provider: AdNetworkAdProvider<T>, adObject: T) {
            // prepareAd runs before anyone is told of the load, so listeners and event subscribers
            // see a prepared ad.
            provider.prepareAd()
            // The controller is notified directly, and then subscribers get the ON_AD_LOADED
            // event.
            provider.adapterWrapper?.getCachedAd()?.onAdLoaded(adObject)
            provider.eventDispatcher.post(AdEvent.ON_AD_LOADED, adObject)
        }

        /**
         * Creates and resolves an AdResult, encapsulating the current ad state and results.
         *
         * @param provider The ad network provider.
         * @return AdResult indicating the outcome of ad resolution.
         */
        fun <T> createAdResult(provider: AdNetworkAdProvider<T>): AdResult? {
            // Each call builds a new holder and drops the earlier one; a missing wrapper leaves
            // its listener and params null.
            provider.adResultHolder = AdResultHolder(
                provider.adapterWrapper?.getOrCreateListener(),
                provider.adapterWrapper?.getAdNetworkParams(),
                provider.dynamicDataManager,
                provider.eventDispatcher,
                null,
                provider.verificationTracker
            )
            return provider.adResultHolder?.resolve()
        }

        /**
         * Returns the current ad result, or an UNKNOWN result when none is available.
         */
        fun <T> getAdResult(provider: AdNetworkAdProvider<T>): AdResult {
            // Returns an UNKNOWN result instead of null when no holder or result exists yet.
            return provider.adResultHolder?.result ?: AdResult(AdStateResult.UNKNOWN)
        }

        /**
         * No-op default for preparing the ad.
         */
        fun <T> prepareAd(provider: AdNetworkAdProvider<T>) { }

        /**
         * No-op `get` for adapter listener (as it is not used for this ad object).
         *
         * @return null.
         */
        fun <T> getNullRuntime(provider: AdNetworkAdProvider<T>): Void? = null

        /**
         * No-op `get` for non-applicable properties.
         *
         * @return null.
         */
        fun <T> getNullResultHolder(provider: AdNetworkAdProvider<T>): Void? = null

        /**
         * Calls on ad result show.
         */
        fun <T> showAd(provider: AdNetworkAdProvider<T>) {
            provider.adResultHolder?.show()
        }

        /**
         * Calls on ad result pause.
         */
        fun <T> pauseAd(provider: AdNetworkAdProvider<T>) {
            provider.adResultHolder?.pause()
        }

        /**
         * Loads the ad object through supported adapters, retrying up to five times
         * while the created adapter reports that it can be retried.
         * @param provider The ad network provider.
         * @param adObject The ad object to load.
         * @param mediatorExtraData Mediator data for ad configuration.
         * @param adAdapterName Optional adapter name for retry logic.
         */
        fun <T> loadWithRetries(
            provider: AdNetworkAdProvider<T>,
            adObject: Any,
            mediatorExtraData: MediatorExtraData,
            adAdapterName: String?
        ) {
            var adAdapter: AdError2? = null
            var currentNetworkName = adAdapterName
            // At most five adapters are tried; the loop also stops at the first null or
            // non-retryable adapter.
            val maxRetries = 5
            for (i in 1..maxRetries) {
                // State is reset before each try, so nothing from a failed adapter carries into
                // the next.
                provider.resetAdState()
                provider.createAdParams(adObject, mediatorExtraData, currentNetworkName)
                    .apply {
                        // The previous try's adapter is passed in as the bidder; it is null on the
                        // first pass.
                        bidder = adAdapter
                    }
                    .let(AdNetworkFactory2::createAdapter)
                    .also { provider.adapterWrapper = it }
                adAdapter = provider.adapterWrapper.extractAdUnit()

                if (adAdapter == null || !adAdapter.isRetryable()) {
                    break
                }
                // After the first pass the mediator SDK is set to NONE. This changes the caller's
                // own MediatorExtraData object.
                mediatorExtraData.adSdk = AdSdk.NONE
                // The next try uses the id the failed adapter offers instead of the original
                // adapter name.
                currentNetworkName = adAdapter.getNextAdUnitId()
            }
        }

        /**
         * Default no-op hook for a shown ad.
         */
        fun <T> onAdShownHook(provider: AdNetworkAdProvider<T>, adView: Any?) { }

        /**
         * Checks whether the adapter wrapper is missing.
         *
         * @param provider The ad network provider.
         * @return True if the adapter wrapper is missing, false otherwise.
         */
        fun <T> isAdWrapperMissing(provider: AdNetworkAdProvider<T>): Boolean {
            return provider.adapterWrapper == null
        }

        /**
         * Sets up tracking manager for the current ad provider, unless one already exists.
         */
        fun <T> setupAdUnit(provider: AdNetworkAdProvider<T>) {
                // An existing manager is kept, so repeated calls never replace it or lose its
                // state.
                if (provider.adUnit != null) return
                provider.adUnit = AdFeaturesManager(
                    FeaturesParams(
                        eventBus = provider.eventDispatcher,
                        coroutineScope = provider.adInfo,
                        adSdk = provider.analysisParameters?.adNetworkSdk ?: AdSdk.NONE,
                        displayActivityClassNameList = emptyList(),
                        presentationAdFormat = AdFormat.NATIVE,
                        mediationSdk = provider.adNetworkData?.adSdk ?: AdSdk.NONE,
                        adUnitId = null,
                    )
                )
        }

        /**
         * Clears and removes the adapter wrapper.
         */
        fun <T> destroyAdapter(provider: AdNetworkAdProvider<T>) {
            // The wrapper is cleared before the reference is dropped, so its resources are
            // released.
            provider.adapterWrapper?.clear()
            provider.adapterWrapper = null
        }

        /**
         * Destroys ad provider and all associated data from it
         */
        fun <T> destroyAd(provider: AdNetworkAdProvider<T>) {
            // The tracker is disconnected first, so it no longer reports while the rest is torn
            // down.
            provider.verificationTracker?.release()

            provider.eventDispatcher.reset()
            provider.adUnit?.release()
            provider.adUnit = null
            provider.adResultHolder?.release()
            provider.adResultHolder = null
            provider.dynamicDataManager = null

            // resetAdState runs after the holders are released and before the analysis and network
            // data are cleared.
            provider.resetAdState()

            provider.analysisParameters = null
            provider.adNetworkData = null

            provider.eventDispatcher.reset()
        }

        /**
         * Destroys the provider once the ad is closed.
         */
        fun <T> destroyAdInternal(provider: AdNetworkAdProvider<T>) {
            destroyAd(provider)
        }

        /**
         * Subscribes cleanup to the ad closed event and posts it.
         */
        fun <T> subscribeAdClosed(provider: AdNetworkAdProvider<T>) {
            val closeEvent = AdEvent.ON_AD_CLOSED

            // The subscription is made before the close event is posted, so cleanup runs for this
            // close.
            provider.eventDispatcher.subscribe<Any>(closeEvent) {
                // Cleanup clears the dispatcher too, so its subscriptions go away once the ad is
                // destroyed.
                destroyAdInternal(provider)
            }
            provider.eventDispatcher.post(closeEvent, true)
        }
    }
}
