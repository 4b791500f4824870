package p.haeg.adapter

import com.mibefen.sdk.adapter.AdQualityListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.AHAnalyzeListener
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import com.mibefen.sdk.engine.mediators.AdAnalysisResult
import unnamed.CoroutineScope

open class NativeAdAnalyzer<T : Any>(
    mediationParams: MediationParams?
) : AdNetworkAdProvider<T>, AdEventHandler, AdStateHolder {

    private var analysisParameters: AdAnalysisParameters? = null
    private var adCache: AdCacheHolder? = null
    private var eventHandler: DataEnricher2? = null
    private var statusHolder: AdVerificationTracker? = AdVerificationTracker()
    private var adapterConfig: AdFeaturesManager? = null
    private var nativeAdHolder: AdResultHolder<T>? = null
    private var mediationParams: MediationParams? = mediationParams
    private var analysisConfig: CoroutineScope = CoroutineScopes.getScope()
    private val adTracker: EventBus = EventBus(getAdInfo())

    init {
        // Building any instance marks the native format as successfully initialised in the shared
        // registry.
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
        notifyAnalysis(data, listener)
        val result = analyzeParameters(data)

        // A ready result is reported and returned at once, skipping the native ad report and the
        // invalid-object check.
        if (result != null) {
            listener?.onAdAnalyzed(result, AdAnalysisParametersMapper.map(data))
            return result
        } else {
            AdJsonUtils.runSafely {
                // Any error while reporting is swallowed, so the invalid-object check below still
                // runs.
                reportNativeAd(getAnalysisParameters()?.adObject as T?)
            }
        }

        // With an invalid object the listener gets INVALID_AD_OBJECT and the same value is
        // returned to the caller.
        return if (hasInvalidAdObject()) {
            val invalidResult = AdAnalysisResult.INVALID_AD_OBJECT
            listener?.onAdAnalyzed(invalidResult, AdAnalysisParametersMapper.map(data))
            InvalidAdObjectReporter.report("Native Ad", data)
            invalidResult
        } else {
            createAdResult()
            // Null tells the caller the result will arrive later through the listener.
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
        val analysisParams = getAnalysisParameters()

        analysisParams?.let { params ->
            val extraData = MediatorExtraData(
                sdk = getAdNetworkData()?.adSdk ?: AdSdk.NONE,
                adObject = params.adObject,
                adFormat = AdFormat.NATIVE,
                mediatorSdkVersion = params.adNetworkUnitId
            ).apply {
                // Falls back to the mediation cid when the network cid is absent.
                adNetworkCid = params.adNetworkCid ?: params.mediationCid
                bidResponse = params.bidResponse
                setExtraData(params.extraData, params.adFormat)
                adNetworkUnitId = params.adNetworkUnitId
                adSdk = params.adNetworkSdk
            }

            setupAdProvider(params.adObject, extraData)
        }

        // Runs even when no analysis parameters are set, so the loaded event is sent with possibly
        // null data.
        notifyAdLoaded(nativeAd)
    }

    override fun getAnalysisParameters(): AdAnalysisParameters? = analysisParameters
    override fun getAdNetworkData(): MediationParams? = mediationParams
    override fun setAdNetworkData(params: MediationParams?) {
        this.mediationParams = params
    }

    override fun getEventDispatcher(): EventBus = adTracker
    override fun getAdapterWrapper(): AdCacheHolder? = adCache
    override fun getAdUnit(): AdFeaturesManager? = adapterConfig
    override fun getAdResultHolder(): AdResultHolder<T>? = nativeAdHolder
    override fun getAdInfo(): CoroutineScope = analysisConfig
    override fun getAdRuntime(): AdVerificationTracker? = statusHolder
    override fun getAdStateTracker(): DataEnricher2? = eventHandler

    override fun setAnalysisParameters(value: AdAnalysisParameters?) {
        this.analysisParameters = value
    }

    override fun setAdapterWrapper(value: AdCacheHolder?) {
        adCache = value
    }

    override fun setAdUnit(value: AdFeaturesManager?) {
        adapterConfig = value
    }

    override fun setAdResultHolder(value: AdResultHolder<T>?) {
        nativeAdHolder = value
    }

    override fun setAdStateTracker(value: DataEnricher2?) {
        eventHandler = value
    }
}
