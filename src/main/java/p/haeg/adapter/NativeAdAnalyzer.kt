/*
 * Native-format ad provider that hands most lifecycle steps to
 * AdNetworkAdProvider.AdNetworkProviderDefaults and passes itself in as the state holder. Each
 * construction marks the native format as initialised in the registry of loaded ads. analyzeAd
 * gives the input to the shared analyzeAd and then validates it. A non-null validation result is
 * returned at once; otherwise the ad is reported, which builds extra data and sets up the
 * provider, and then the presence of the ad wrapper decides between an invalid-object result and
 * null. verifyAd always answers DO_NOT_WAIT, and the quality-check and format hooks do nothing.
 */
package p.haeg.adapter

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.AHAnalyzeListener
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import com.mibefen.sdk.engine.mediators.AdAnalysisResult
import kotlinx.coroutines.CoroutineScope

open class NativeAdAnalyzer<T : Any>(
    mediationParams: MediationParams?
) : AdNetworkAdProvider<T>, AdStateHolder {

    override var analysisParameters: AdAnalysisParameters? = null
    override var adapterWrapper: AdCacheHolder? = null
    override var dynamicDataManager: DataEnricher2? = null
    /**
     * Created eagerly, while the other nullable state starts as null.
     */
    override val verificationTracker: AdVerificationTracker? = AdVerificationTracker()
    override var adUnit: AdFeaturesManager? = null
    override var adResultHolder: AdResultHolder<T>? = null
    override var adNetworkData: MediationParams? = mediationParams
    override val adInfo: CoroutineScope = CoroutineScopes.getScope()
    /**
     * Properties are initialised in declaration order, so adInfo must stay above this line for the
     * bus to get a scope.
     */
    override val eventDispatcher: EventBus = EventBus(adInfo)

    init {
        // Runs on every construction and overwrites the NATIVE entry with SUCCESS_INIT.
        AdUnitRegistry.getLoadedAds()[AdFormat.NATIVE] = AdFormatStatus.SUCCESS_INIT
    }

    override fun verifyAd(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<String, Any?>?,
        mediationEvent: MediationEvent,
    ): VerificationStatus = VerificationStatus.DO_NOT_WAIT

    override fun analyzeAd(data: AdAnalysisParameters, listener: AHAnalyzeListener?): AdAnalysisResult? {
        AdNetworkAdProvider.AdNetworkProviderDefaults.analyzeAd(this, data, listener)
        val result = AdNetworkAdProvider.AdNetworkProviderDefaults.validateAnalysis(this, data)

        // A non-null validation result ends the analysis early, and the listener receives it along
        // with the mapped parameters.
        if (result != null) {
            listener?.onAdAnalyzed(result, AdAnalysisParametersMapper.map(data))
            return result
        } else {
            AdJsonUtils.runSafely {
                // The ad comes from analysisParameters, not from data. The cast to T? is unchecked
                // under erasure, so it does not throw here.
                reportNativeAd(analysisParameters?.adObject as T?)
            }
        }

        // A missing wrapper yields INVALID_AD_OBJECT, which goes to the listener and to
        // InvalidAdObjectReporter. Otherwise the result is built through createAdResult.
        return if (AdNetworkAdProvider.AdNetworkProviderDefaults.isAdWrapperMissing(this)) {
            val invalidResult = AdAnalysisResult.INVALID_AD_OBJECT
            listener?.onAdAnalyzed(invalidResult, AdAnalysisParametersMapper.map(data))
            InvalidAdObjectReporter.report("Native Ad", data)
            invalidResult
        } else {
            AdNetworkAdProvider.AdNetworkProviderDefaults.createAdResult(this)
            // On this path the listener is not called and the caller gets null.
            null
        }
    }

    override fun onQualityCheck(
        adObject: Any,
        adContent: String?,
        adNetworkSdk: AdSdk,
        mediationUnitId: String?,
        adNetworkUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<String, Any?>?,
        displayMediationEvent: AdQualityListener?,
    ) {
    }

    override fun onAdObjectReady(adObject: Any) {}
    override fun onFormatSet(adObject: Any, adFormat: AdFormat) {}
    override fun onFormatChanged(adObject: Any, adFormat: AdFormat) {}

    open fun reportNativeAd(nativeAd: T?) {
        val analysisParams = analysisParameters

        analysisParams?.let { params ->
            val extraData = MediatorExtraData(
                adNetworkData?.adSdk ?: AdSdk.NONE,
                params.adObject,
                AdFormat.NATIVE,
                params.adNetworkUnitId
            ).apply {
                // Uses the network creative id and falls back to the mediation one.
                creativeId = params.adNetworkCid ?: params.mediationCid
                setHasBidResponse(params.bidResponse != null)
                placementId = params.adNetworkUnitId
                adSdk = params.adNetworkSdk
            }

            // Setup only happens when analysis parameters exist.
            setupAdProvider(params.adObject, extraData)
        }

        // Runs whether or not analysisParameters was set.
        AdNetworkAdProvider.AdNetworkProviderDefaults.notifyAdLoaded(this, nativeAd as T)
    }

    override fun setupAdProvider(adUnit: Any, mediatorExtraData: MediatorExtraData, adAdapterName: String?) =
        AdNetworkAdProvider.AdNetworkProviderDefaults.loadWithRetries(this, adUnit, mediatorExtraData, adAdapterName)

    override fun createAdParams(adObject: Any, mediatorExtraData: MediatorExtraData, adAdapterName: String?): AdParams =
        AdNetworkAdProvider.AdNetworkProviderDefaults.createAdParams(this, adObject, mediatorExtraData, adAdapterName)

    override fun prepareAd() = AdNetworkAdProvider.AdNetworkProviderDefaults.setupAdUnit(this)

    override fun resetAdState() = AdNetworkAdProvider.AdNetworkProviderDefaults.destroyAdapter(this)

    override fun pause() = AdNetworkAdProvider.AdNetworkProviderDefaults.pauseAd(this)

    override fun onPause() = pause()

    override fun onAdEvent(data: Any?) = AdNetworkAdProvider.AdNetworkProviderDefaults.onAdShownHook(this, data)

    override fun release() = AdNetworkAdProvider.AdNetworkProviderDefaults.destroyAd(this)

    override fun cleanup() = AdNetworkAdProvider.AdNetworkProviderDefaults.subscribeAdClosed(this)

    /**
     * Null until analysis parameters are set.
     */
    override fun getAdUnitId(): String? = analysisParameters?.adNetworkUnitId
}
