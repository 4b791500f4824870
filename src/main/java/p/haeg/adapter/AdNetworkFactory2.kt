/*
 * Turns a mediated ad request into an adapter object for one ad network. createAdapter first
 * settles which AdSdk serves the request. It uses the SDK already on the params if there is one;
 * otherwise it resolves one through resolveSdkForRequest (configuration reverse-lookup, then
 * AdRegistry, then allow checks), and failing that it matches the placement against the registered
 * network protocols. It writes the chosen SDK back onto mediatorExtraData, then
 * createAdapterForFormat dispatches by ad format to a per-format builder. Each builder except
 * buildNativeAdapter returns a UANResult: it tries the bidding path through AdUnitFactory2 when
 * the params have bidding, else picks an adapter from a when over AdSdk. Failures are reported
 * through UanReporter. State is read from MibeFenInternal (initialization flag, sdkConfiguration,
 * networkProtocols), AdRegistry and AdapterRegistry.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.AdapterStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.uan.UANFailureReason
import com.mibefen.sdk.engine.features.uan.UANResult
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeCustomFormatAd

/**
 * Holds no fields of its own; functions that depend on configuration read it on each call from
 * MibeFenInternal, AdRegistry or AdapterRegistry, so the same input can resolve differently once
 * that shared state changes.
 */
internal object AdNetworkFactory2 {




    /*
     * Resolves the ad network SDK behind a mediated request.
     * Returns null when it can't be resolved or isn't allowed for the format.
     */
    fun resolveSdkForRequest(
        fromMediationSdk: AdSdk,
        adUnitId: String?,
        isBidding: Boolean,
        adNetworkAdapterDesc: String?,
        adFormat: AdFormat,
    ): AdSdk? {
        // Starts as the mediation SDK, and the bidding branch keeps it that way. For example,
        // isBidding true with fromMediationSdk GAM skips every lookup, and GAM is returned if
        // AdRegistry allows it for the format.
        var registeredSdk: AdSdk? = fromMediationSdk
        // Nothing is resolved while initialization is pending. An INTEGRATION_ERROR is reported
        // with only the mediation SDK and format ids, and null comes back before any lookup runs.
        if (MibeFenInternal.isInitializationPending) {
            UanReporter.report(
                reason = UANFailureReason.INTEGRATION_ERROR,
                desc = UANFailureReason.INTEGRATION_ERROR.getDescription(),
                mediationSdk = fromMediationSdk.id,
                adFormat = adFormat.id,
            )
            return null
        }

        // Each path through the body ends in break, so this runs at most once and acts as a block
        // that the steps can leave early. On exit registeredSdk is the mediation SDK (bidding), an
        // allowed match, or NONE.
        while (true) {
            if (isBidding) {
                break
            }

            // 1: reverse‐lookup via the SDK configuration
            registeredSdk = findMediatedSdk(
                fromMediationSdk    = fromMediationSdk,
                adNetworkAdapterDesc = adNetworkAdapterDesc,
                adFormat             = adFormat,
            )

            // 2: ask the registry
            if (registeredSdk == null) {
                // not found in config
                registeredSdk = AdRegistry.instance.resolveMediatedSdk(
                    fromMediationSdk    = fromMediationSdk,
                    adNetworkAdapterDesc = adNetworkAdapterDesc,
                    adFormat             = adFormat,
                )
            }

            // 3: check the SDK is allowed for this format
            if (registeredSdk != null && registeredSdk != AdSdk.NONE) {
                // With no SDK configuration at all, this always passes. With a configuration, the
                // SDK must be in the configured list, and hasFormatConfig must be false for it and
                // this format.
                if (isAllowedForFormat(registeredSdk, adFormat)) {
                    break  // success→ fall out of loop
                }
                // A match that the format check rejects is reported as PUBLISHER_ADNETWORK_IGNORE,
                // carrying the match's display name and id, so the log names the SDK that was
                // found but not used.
                UanReporter.report(
                    reason          = UANFailureReason.PUBLISHER_ADNETWORK_IGNORE,
                    desc            = UANFailureReason.PUBLISHER_ADNETWORK_IGNORE.getDescription(
                        registeredSdk.displayName
                    ),
                    adSdk           = registeredSdk.id,
                    mediationSdk    = fromMediationSdk.id,
                    adFormat        = adFormat.id,
                )
                // Setting NONE, rather than leaving the rejected SDK in place, makes the final
                // checks return null for this request.
                registeredSdk = AdSdk.NONE
                break            // fall through
            }

            // 4: nothing found
            UanReporter.report(
                reason          = UANFailureReason.UNSUPPORTED_ADAPTER,
                desc            = UANFailureReason.UNSUPPORTED_ADAPTER.getDescription(
                    adNetworkAdapterDesc
                ),
                adFormat        = adFormat.id,
                mediationSdk    = fromMediationSdk.id,
            )
            // Reached when both lookups gave null, or the registry gave NONE. The report uses
            // UNSUPPORTED_ADAPTER with the adapter description, since no SDK is known to name.
            registeredSdk = AdSdk.NONE
            break     // fall through
        }

        // Final check: the SDK must be usable for this format
        if (registeredSdk == null) return null
        // NONE is never returned from here; it is folded into null along with the null case above.
        if(registeredSdk == AdSdk.NONE) return null
        // This registry check also applies to the bidding path, where no other check ran, and it
        // returns null without reporting anything.
        if (!AdRegistry.instance.isSdkAllowed(registeredSdk, adFormat)) {
            return null
        }

        return registeredSdk
    }








    /**
     * With bidding, the ad that AdUnitFactory2 builds for BANNER is turned into the legacy
     * listener type and wrapped in AdNetworkWrapper. A failure reason returns failure, and a value
     * returns success. Only a result with neither falls through to the per-network table.
     */
    fun createBannerAdapter(adNetworkParams: AdParams): UANResult<Any?> {
        if(adNetworkParams.hasBidding()) {
            val orchestratedAd = AdUnitFactory2.createAd(
                adFormat = AdFormat.BANNER,
                adNetworkParams = adNetworkParams
            )
            orchestratedAd.toLegacy<AdListener2>()
                .mapSuccess { AdNetworkWrapper(it) }.let {
                    // The reason is checked before the value, so a result that carries a failure
                    // reason always ends as failure here.
                    it.uanReasonOrNull()?.let { reason ->
                        return UANResult.failure(reason)
                    }
                    it.getOrNull()?.let { adapter ->
                        return UANResult.success(adapter)
                    }
                }
        }
        // The choice is made by mediatorExtraData.adSdk, which createAdapter stamps before
        // dispatch. Some adapters are wrapped in AdNetworkWrapper and others returned as built, so
        // the success value's type varies by network. Any SDK not listed, NONE included, fails
        // with UNSUPPORTED_ADNETWORK.
        val result = when (adNetworkParams.mediatorExtraData.adSdk) {
            AdSdk.ADCOLONY -> AdNetworkWrapper(AdColonyBanner(adNetworkParams))
            AdSdk.ADMOB -> BannerNativeAdAdapter(adNetworkParams)
            AdSdk.APPLOVIN -> MaxBannerFactory(adNetworkParams)
            AdSdk.AMAZON -> AdNetworkWrapper(AmazonBannerAdapter(adNetworkParams))
            AdSdk.CHARTBOOST -> BannerAdNetworkAdapter(adNetworkParams)
            AdSdk.FACEBOOK -> FacebookAdWrapper(adNetworkParams)
            AdSdk.FYBER -> DTBBannerNetworkVoid(adNetworkParams)
            AdSdk.GAM -> GamBannerAdapter(adNetworkParams)
            AdSdk.IRONSOURCE -> DruAdWrapper(adNetworkParams)
            AdSdk.INMOBI -> InMobiBannerAdapter(adNetworkParams)
            AdSdk.MINTEGRAL -> MaxAdapter(adNetworkParams)
            AdSdk.PREBID -> AdNetworkWrapper(PangleRewardedAdapterFactory().create(adNetworkParams))
            AdSdk.PREBID_LIFE360 -> Life360PrebidBannerAdapter(adNetworkParams)
            AdSdk.VUNGLE -> BannerAdAdapter(adNetworkParams)
            AdSdk.PANGLE -> BannerAdHandler(adNetworkParams)
            AdSdk.BIGO_ADS -> BigoBannerAdapter(adNetworkParams)
            AdSdk.YANDEX -> YandexBannerAdapter(adNetworkParams)
            AdSdk.MYTARGET -> MyTargetBannerAdapter(adNetworkParams)
            AdSdk.BID_MACHINE -> AdWrapper(adNetworkParams)
            // OPEN_WRAP_DFP and PUBMATIC share one adapter type for banners.
            AdSdk.OPEN_WRAP_DFP, AdSdk.PUBMATIC -> PubMaticBidAdapter(adNetworkParams)
            AdSdk.VIBER_EXCHANGE -> ViberBannerAdapter(adNetworkParams)
            AdSdk.VERVE -> VerveBannerAdapter(adNetworkParams)
            AdSdk.UNITY -> UnityBannerAdapter(adNetworkParams)
            AdSdk.MOLOCO -> MolocoBannerAdNetwork(adNetworkParams)
            AdSdk.GFP -> FallbackAdNetworkAdapter(adNetworkParams)
            else -> return UANResult.failure(UANFailureReason.UNSUPPORTED_ADNETWORK)
        }
        return UANResult.success(result)
    }

    /**
     * Builds the native adapter for ADMOB and GAM. The data source is picked by the runtime type
     * of adView. A NativeAd gets the unified source with the unified JSON id. A
     * NativeCustomFormatAd gets the custom-format source with the custom-format JSON id. Anything
     * else, null included, gets the unified source with the fallback JSON id. The object and
     * custom-object ids are the same in all three cases.
     */
    fun buildNativeAdapter(adNetworkParams: AdParams): AdCacheHolder {
        fun detectSource(
            ad: Any?,
            adSdk: AdSdk,
            extra: MediatorExtraData
        ): NativeDataSource = when (ad) {
            is NativeAd -> {
                UnifiedNativeSource(
                    adSdk, extra, AdmobGamNativeAdReflectionIds(
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_JSON,
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_OBJECT,
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_CUSTOM_OBJECT
                    )
                )
            }
            is NativeCustomFormatAd -> {
                CustomFormatNativeSource(
                    adSdk, extra, AdmobGamNativeAdReflectionIds(
                        AdObjectType.ADMOB_GAM_UNIFIED_CUSTOM_FORMAT_NATIVE_JSON,
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_OBJECT,
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_CUSTOM_OBJECT
                    )
                )
            }
            else -> {
                UnifiedNativeSource(
                    adSdk, extra, AdmobGamNativeAdReflectionIds(
                        AdObjectType.FALLBACK_NATIVE_JSON,
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_OBJECT,
                        AdObjectType.ADMOB_GAM_UNIFIED_NATIVE_CUSTOM_OBJECT
                    )
                )
            }
        }
        // adView may be null; detectSource then takes its else branch, so a source is always
        // produced.
        val ad = adNetworkParams.adView
        val extraData = adNetworkParams.mediatorExtraData
        val source = detectSource(ad, extraData.adSdk, extraData)
        // The chosen source is paired with a new NativeAdAssembler in an AdapterState, and the
        // result is wrapped together with the params.
        return NativeAdNetworkWrapper(
            adNetworkParams,
            AdapterState(NativeAdAssembler(), source)
        )
    }

    /**
     * Follows the banner pattern with AdFormat.INTERSTITIAL. The table has no AMAZON,
     * PREBID_LIFE360, VIBER_EXCHANGE, VERVE or GFP entries, so for interstitials those fail with
     * UNSUPPORTED_ADNETWORK.
     */
    fun createInterstitialAdapter(adNetworkParams: AdParams): UANResult<Any?> {
        if(adNetworkParams.hasBidding()) {
            val orchestratedAd = AdUnitFactory2.createAd(
                adFormat = AdFormat.INTERSTITIAL,
                adNetworkParams = adNetworkParams
            )
            orchestratedAd.toLegacy<AdListener2>()
                .mapSuccess { AdNetworkWrapper(it) }.let {
                it.uanReasonOrNull()?.let { reason ->
                    return UANResult.failure(reason)
                }
                it.getOrNull()?.let { adapter ->
                    return UANResult.success(adapter)
                }
            }
        }
        val result = when (adNetworkParams.mediatorExtraData.adSdk) {
            AdSdk.ADCOLONY -> AdNetworkWrapper(AdColonyInterstitialWrapper2(adNetworkParams))
            AdSdk.ADMOB -> AdMobInterstitialAdapter2(adNetworkParams)
            AdSdk.APPLOVIN -> AppLovinInterstitialAdapter(adNetworkParams)
            AdSdk.CHARTBOOST -> InterstitialAdResolver(adNetworkParams)
            AdSdk.FACEBOOK -> FacebookInterstitialProvider(adNetworkParams)
            AdSdk.FYBER -> AdNetworkWrapper(FyberInterstitialFactory().create(adNetworkParams))
            AdSdk.GAM -> InterstitialAdAdapter(adNetworkParams)
            AdSdk.IRONSOURCE -> IronSourceAdapter(adNetworkParams)
            AdSdk.INMOBI -> InterstitialAdAdapter2(adNetworkParams)
            AdSdk.MINTEGRAL -> MintegralInterstitialAdapter2(adNetworkParams)
            AdSdk.PREBID -> AdNetworkWrapper(PrebidInterstitialFactory2().create(adNetworkParams))
            AdSdk.VUNGLE -> ObjectLocator(adNetworkParams)
            AdSdk.PANGLE -> PangleInterstitialAdapter3(adNetworkParams)
            AdSdk.BIGO_ADS -> BigoInterstitialAdapter(adNetworkParams)
            AdSdk.YANDEX -> InterstitialAdapter(adNetworkParams)
            AdSdk.MYTARGET -> InterstitialLoaderAdapter2(adNetworkParams)
            AdSdk.BID_MACHINE -> BidMachineInterstitialAdapter(adNetworkParams)
            AdSdk.OPEN_WRAP_DFP, AdSdk.PUBMATIC -> PubMaticInterstitialAdapter(adNetworkParams)
            AdSdk.UNITY -> AdNetworkWrapper(UnityInterstitialAdapter(adNetworkParams))
            AdSdk.MOLOCO -> MolocoInterstitialAdapter(adNetworkParams)
            else -> return UANResult.failure(UANFailureReason.UNSUPPORTED_ADNETWORK)
        }
        return UANResult.success(result)
    }

    /**
     * The bidding path loads through loadNativeAd, converts the result to an AdapterState and
     * wraps it in NativeAdNetworkWrapper. As with the other formats, only a result with neither a
     * reason nor a value falls through to the table.
     */
    fun createNativeResult(adNetworkParams: AdParams): UANResult<Any?> {
        if(adNetworkParams.hasBidding()) {
            val nativeLoaderResult = loadNativeAd(adNetworkParams)
            val stateResult = nativeLoaderResult.toLegacy<AdapterState>()
                .mapSuccess { NativeAdNetworkWrapper(
                    adNetworkParams,
                    it
                ) }
            stateResult.uanReasonOrNull()?.let { reason ->
                return UANResult.failure(reason)
            }
            stateResult.getOrNull()?.let { adapter ->
                return UANResult.success(adapter)
            }
        }
        val ad = adNetworkParams.adView
        val extraData = adNetworkParams.mediatorExtraData
        // Native adapters are matched by the AdSdk ordinal
        val result = when (adNetworkParams.mediatorExtraData.adSdk) {
            // Both Google SDKs share buildNativeAdapter, which picks its source from the runtime
            // type of the ad object.
            AdSdk.ADMOB, AdSdk.GAM -> buildNativeAdapter(adNetworkParams)

            // When adView is null, the AdapterState receives a null source instead of an
            // AppLovinNativeAdapter.
            AdSdk.APPLOVIN -> NativeAdNetworkWrapper(
                adNetworkParams, AdapterState(
                    MaxAdJsonConverter(),
                    ad?.let {
                        AppLovinNativeAdapter(
                            it,
                            extraData
                        )
                    }
                )
            )

            // Unlike the APPLOVIN branch, the Mintegral adapter is always built, and it receives
            // adView even when that is null.
            AdSdk.MINTEGRAL -> NativeAdNetworkWrapper(
                adNetworkParams, AdapterState(
                    NativeRenderer(), MintegralNativeAdapter2(ad, extraData)
                )
            )

            AdSdk.INMOBI -> InMobiNativeAdapter2(adNetworkParams)
            AdSdk.VUNGLE -> VungleNativeAdapter(adNetworkParams)
            AdSdk.IRONSOURCE -> NativeAdNetworkWrapper(
                adNetworkParams,
                AdapterState(IronSourceAdAssembler(), IronSourceAdapterEx(extraData))
            )

            AdSdk.FACEBOOK -> NativeCustomAdapterC(adNetworkParams)
            AdSdk.BIGO_ADS -> NativeCustomAdapterB(adNetworkParams)
            AdSdk.PANGLE -> NativeNetworkAdapter(adNetworkParams)
            AdSdk.BID_MACHINE -> MediatedNativeAdapter(adNetworkParams)
            // Only PUBMATIC is listed here. For native, OPEN_WRAP_DFP therefore reaches the else
            // branch and fails with UNSUPPORTED_ADNETWORK, while the other formats pair it with
            // PUBMATIC.
            AdSdk.PUBMATIC -> OpenWrapNativeAdapter(adNetworkParams)
            AdSdk.MOLOCO -> MolocoNativeAdapter(adNetworkParams)
            else -> return UANResult.failure(UANFailureReason.UNSUPPORTED_ADNETWORK)
        }
        return UANResult.success(result)
    }

    /**
     * Forwards to AdUnitFactory2.createNativeAd, passing the placement as the adapter name and
     * NATIVE_AD as the format class. The star-typed result is narrowed by the caller through
     * toLegacy.
     */
    fun loadNativeAd(adNetworkParams: AdParams): UANResult<*> {
        return AdUnitFactory2.createNativeAd(
            mediatorExtraData = adNetworkParams.mediatorExtraData,
            ad = adNetworkParams.adView,
            inAppBidding = adNetworkParams.inAppBidding,
            adapterName = adNetworkParams.placement,
            nativeFormatClass = AdType2.NATIVE_AD
        )
    }

    /**
     * Same two-stage pattern for AdFormat.REWARDED. Each network maps to its own rewarded adapter,
     * and unlisted SDKs fail with UNSUPPORTED_ADNETWORK.
     */
    fun createRewardedAdapter(adNetworkParams: AdParams): UANResult<Any?> {
        if(adNetworkParams.hasBidding()) {
            val orchestratedAd = AdUnitFactory2.createAd(
                adFormat = AdFormat.REWARDED,
                adNetworkParams = adNetworkParams
            )
            orchestratedAd.toLegacy<AdListener2>()
                .mapSuccess { AdNetworkWrapper(it) }.let {
                it.uanReasonOrNull()?.let { reason ->
                    return UANResult.failure(reason)
                }
                it.getOrNull()?.let { adapter ->
                    return UANResult.success(adapter)
                }
            }

        }
        val result =

            when (adNetworkParams.mediatorExtraData.adSdk) {
                AdSdk.ADCOLONY -> AdNetworkWrapper(AdColonyRewardedAdapter(adNetworkParams))
                AdSdk.ADMOB -> RewardedAdResolver(adNetworkParams)
                AdSdk.APPLOVIN -> AppLovinRewardedAdapter(adNetworkParams)
                AdSdk.CHARTBOOST -> ChartboostRewardedAdapter(adNetworkParams)
                AdSdk.FACEBOOK -> BannerAdNetworkDescriptor(adNetworkParams)
                AdSdk.FYBER -> IronSourceAdProvider(adNetworkParams)
                AdSdk.GAM -> RewardedAdAdapter2(adNetworkParams)
                AdSdk.IRONSOURCE -> IronSourceAdDataAdapter(adNetworkParams)
                AdSdk.INMOBI -> InMobiRewardedAdapter2(adNetworkParams)
                AdSdk.MINTEGRAL -> MintegralAdProvider(adNetworkParams)
                AdSdk.PREBID -> AdNetworkWrapper(PrebidRewardedRenderingVastAdNetwork(adNetworkParams))
                AdSdk.VUNGLE -> VungleRewardedAdapter(adNetworkParams)
                AdSdk.PANGLE -> AdNetworkWrapper(PangleRewardedAdapter(adNetworkParams))
                AdSdk.BIGO_ADS -> BigoRewardedNetwork(adNetworkParams)
                AdSdk.YANDEX -> YandexRewardedAdapter(adNetworkParams)
                AdSdk.MYTARGET -> MyTargetAdapter(adNetworkParams)
                // Unlike the banner entry, AdWrapper here also receives REWARDED and a reference
                // to the BigoRewardedAdapter constructor, along with the params.
                AdSdk.BID_MACHINE -> AdWrapper(adNetworkParams, AdFormat.REWARDED, ::BigoRewardedAdapter)
                AdSdk.OPEN_WRAP_DFP, AdSdk.PUBMATIC -> PubMaticRewardedAdapter(adNetworkParams)
                AdSdk.UNITY -> LevelPlayAdapter(adNetworkParams)
                AdSdk.MOLOCO -> RewardedAdAdapter(adNetworkParams)
                else -> return UANResult.failure(UANFailureReason.UNSUPPORTED_ADNETWORK)
            }
        return UANResult.success(result)
    }

    /**
     * Apart from the bidding path, only ADMOB and GAM are supported for rewarded interstitials.
     * Every other SDK fails with UNSUPPORTED_ADNETWORK.
     */
    fun createRewardedInterstitialAdapter(adNetworkParams: AdParams): UANResult<Any?> {
        if(adNetworkParams.hasBidding()) {
            val orchestratedAd = AdUnitFactory2.createAd(
                adFormat = AdFormat.REWARDED_INTERSTITIAL,
                adNetworkParams = adNetworkParams
            )
            orchestratedAd.toLegacy<AdListener2>()
                .mapSuccess { AdNetworkWrapper(it) }.let {
                it.uanReasonOrNull()?.let { reason ->
                    return UANResult.failure(reason)
                }
                it.getOrNull()?.let { adapter ->
                    return UANResult.success(adapter)
                }
            }
        }
        val result = when (adNetworkParams.mediatorExtraData.adSdk) {
            AdSdk.ADMOB -> AdNetworkWrapper(RewardedInterstitialAdapter(adNetworkParams))  // AdMob-specific
            AdSdk.GAM -> AdNetworkWrapper(GamRewardedInterstitialAdapter(adNetworkParams))  // GAM-specific
            else -> return UANResult.failure(UANFailureReason.UNSUPPORTED_ADNETWORK)
        }

        return UANResult.success(result)
    }

    /**
     * Dispatches on mediatorExtraData.adFormat to one builder and reduces its UANResult to an
     * AdCacheHolder or null. Any failure is reported before null is returned.
     */
    fun createAdapterForFormat(adNetworkParams: AdParams): AdCacheHolder? {
        try {
            // An unsupported format is reported with both SDK ids and returns null before any
            // builder runs.
            if (!AdFormat.isSupported(adNetworkParams.mediatorExtraData.adFormat)) {
                UanReporter.report(
                    reason = UANFailureReason.UNSUPPORTED_ADFORMAT,
                    desc = UANFailureReason.UNSUPPORTED_ADFORMAT.getDescription(adNetworkParams.mediatorExtraData.adFormat.toString()),
                    adSdk = adNetworkParams.mediatorExtraData.adSdk.id,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk.id,
                )
                return null
            }
            val adFormat = adNetworkParams.mediatorExtraData.adFormat
            // A format that isSupported accepts but that has no branch here returns null without a
            // report.
            val result = when (adFormat) {
                AdFormat.BANNER -> createBannerAdapter(adNetworkParams)

                AdFormat.INTERSTITIAL -> createInterstitialAdapter(adNetworkParams)

                AdFormat.REWARDED -> createRewardedAdapter(adNetworkParams)

                AdFormat.REWARDED_INTERSTITIAL -> createRewardedInterstitialAdapter(
                    adNetworkParams
                )

                AdFormat.NATIVE -> createNativeResult(adNetworkParams)
                else -> return null
            }
            // A failure reason is reported together with describeFailure text. For failures
            // getOrNull then yields null, so callers only see null.
            result.uanReasonOrNull()?.let { reason ->
                val adSdk = adNetworkParams.mediatorExtraData.adSdk
                val adFormat = adNetworkParams.mediatorExtraData.adFormat
                UanReporter.report(
                    reason = reason,
                    adFormat = adFormat.id,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk.id,
                    adSdk = adSdk.id,
                    desc = describeFailure(reason, adSdk, adFormat)
                )
            }
            // The success value is cast to AdCacheHolder?. If it has another type, the
            // ClassCastException is caught below and the call returns null.
            return result.getOrNull() as AdCacheHolder?
        } catch (e: Exception) {
            // An Exception thrown by any builder is passed to ErrorReporter and logged as DEBUG
            // with its stack trace, and the call yields null. Throwables that are not Exceptions
            // are not caught here.
            ErrorReporter.report(e)
            CrashUploader.log(
                AdType.DEBUG,
                "Exception while getting specific ad provider" + "\n" + e.stackTraceToString()
            )
            return null
        }
    }


    /**
     * Returns the first registered AdSdk whose protocol reports [adapterName] for [adFormat],
     * provided its adapter status is COMPLETE.
     */
    fun findSdkByAdapterName(
        adapterName: String,
        adFormat: AdFormat
    ): AdSdk? {
        // networkProtocols maps each AdSdk to a protocol that names its adapter per format.
        val protocols =
            MibeFenInternal.networkProtocols

        if (protocols.isEmpty()) return null

        // Takes the first entry, in map iteration order, whose adapter name for the format equals
        // adapterName exactly.
        val match = protocols.entries.firstOrNull { (_, protocol) ->
            protocol.adNetworkAdapterName(adFormat) == adapterName
        }?.key

        // If that first match's adapter status is not COMPLETE, the result is null; later entries
        // with the same name are not tried.
        return match?.takeIf { sdk ->
            AdapterRegistry.getStatus(sdk) == AdapterStatus.COMPLETE
        }
    }

    /**
     * Chooses the arguments for the reason's description text. VERSION_MISMATCH passes the display
     * name, the SDK version and the supported range, using empty strings when AdapterRegistry has
     * no base for the network. UNSUPPORTED_ADFORMAT passes the format text, and every other reason
     * passes only the network's display name.
     */
    fun describeFailure(
        reason: UANFailureReason,
        adNetwork: AdSdk,
        adFormat: AdFormat
    ): String = when (reason) {
        UANFailureReason.VERSION_MISMATCH -> {
            val adapterBase = AdapterRegistry.adapterBases()[adNetwork]
            reason.getDescription(
                adNetwork.displayName,
                adapterBase?.getSdkVersion() ?: "",
                adapterBase?.supportedVersionRange ?: ""
            )
        }
        UANFailureReason.UNSUPPORTED_ADFORMAT -> {
            reason.getDescription(adFormat.toString())
        }
        else -> reason.getDescription(adNetwork.displayName)
    }

    /**
     * Entry point: settles the SDK, stamps it onto the params and builds the adapter. It returns
     * null when no SDK can be found or when building fails.
     */
    fun createAdapter(adNetworkParams: AdParams): AdCacheHolder? {
        // 1) Resolve the SDK (may be AdSdk.NONE)
        var resolvedSdk = if (adNetworkParams.mediatorExtraData.adSdk == AdSdk.NONE) {
            // Lookup runs only when the params carry NONE. Any other adSdk is trusted as is and
            // skips resolveSdkForRequest, including its checks.
            val fromMediation = adNetworkParams.mediatorExtraData.mediationSdk
            val unitId        = adNetworkParams.mediatorExtraData.adUnitId
            val isBidding     = adNetworkParams.mediatorExtraData.isBidding
            // The placement is used as the adapter description for the configuration and registry
            // lookups.
            val adapterDesc   = adNetworkParams.placement
            val adFormat      = adNetworkParams.mediatorExtraData.adFormat

            // 2) Resolve through the mediation lookup; may return null or AdSdk.NONE
            resolveSdkForRequest(fromMediation, unitId, isBidding, adapterDesc, adFormat)
        } else {
            adNetworkParams.mediatorExtraData.adSdk
        }

        // 3) If that failed entirely, try adapterName from the adapter registry
        if (resolvedSdk == null || resolvedSdk == AdSdk.NONE) {
            // Fallback for a lookup that gave null or NONE, such as an unsupported adapter, a
            // rejected SDK or pending initialization.
            val protocols = MibeFenInternal.networkProtocols
            if (protocols.isEmpty()) {
                // With no protocols registered, null is returned without any further report.
                return null                            // nothing to fall back on
            }
            val adapterName = adNetworkParams.placement
            val adFormat    = adNetworkParams.mediatorExtraData.adFormat
            // The same placement string is matched against the protocols' adapter names. For
            // example, a placement equal to a COMPLETE SDK's adapter name for this format yields
            // that SDK.
            resolvedSdk = findSdkByAdapterName(adapterName, adFormat)
                ?: return null                              // still nothing ⇒ give up
        }
        // 4) Stamp it and hand off to the real creator
        adNetworkParams.mediatorExtraData.adSdk = resolvedSdk
        // The assignment above mutates the caller's params. The builders read
        // mediatorExtraData.adSdk, so the stamp has to happen before this call.
        return createAdapterForFormat(adNetworkParams)
    }

    /**
     * Given the mediation SDK and the adNetworkAdapterDesc, scans the SDK configuration for
     * an ad network SDK whose adapter list for [adFormat] contains adNetworkAdapterDesc.
     * If both SDKs are AdMob/GAM, the mediation SDK is returned; otherwise the match.
     * Returns null when nothing matches.
     */
    fun findMediatedSdk(
        fromMediationSdk: AdSdk,
        adNetworkAdapterDesc: String?,
        adFormat: AdFormat
    ): AdSdk? {
        // 1) Grab the SDK configuration; if it's not available, return null.
        val configuration = MibeFenInternal.sdkConfiguration ?: return null

        // 2) Get the full nested Map<AdSdk, Map<AdFormat, List<String>>>
        val formatsForEachSdk = configuration.adapterNamesBySdk() ?: return null
        // Keeps only the SDKs whose format map has adFormat as a key.
        val filteredBySdk = formatsForEachSdk.filter { (_, formatsMap) ->
            adFormat in formatsMap.keys
        }

        // A null description never matches, because the lists hold non-null strings; the function
        // then returns null.
        val filteredByDesc = filteredBySdk.filter { (_, formatsMap) ->
            val descList = formatsMap[adFormat].orEmpty()
            adNetworkAdapterDesc in descList
        }

        // If several SDKs list the same description for the format, the first in map iteration
        // order is used.
        val match = filteredByDesc.entries.firstOrNull() ?: return null

        val adNetworkKey = match.key

        // Example: mediation GAM with a match of ADMOB returns GAM, while mediation APPLOVIN with
        // a match of ADMOB returns ADMOB.
        if (isGoogleSdk(fromMediationSdk)) {
            if (isGoogleSdk(adNetworkKey)) {
                return fromMediationSdk
            }
        }

        return adNetworkKey
    }

    fun isGoogleSdk(adSdk: AdSdk): Boolean {
        return adSdk == AdSdk.ADMOB || adSdk == AdSdk.GAM
    }

    fun hasFormatConfig(adSdk: AdSdk, adFormat: AdFormat): Boolean {
        val configuration = MibeFenInternal.sdkConfiguration ?: return false
        val formatsForEachSdk = configuration.adapterNamesBySdk() ?: return false
        // Each entry's key is compared against the AdSdk, so this filter only keeps the entry
        // for adSdk itself; with no such entry the function then returns false.
        val filteredBySdk = formatsForEachSdk.filter { entry ->
            entry.key == adSdk
        }
        if (filteredBySdk.values.isEmpty()) return false
        // True whenever the SDK's format map has adFormat as a key, even if the adapter name list
        // for that format is empty.
        return filteredBySdk.values.any { formatsMap ->
            adFormat in formatsMap.keys
        }
    }

    /**
     * Returns true if [adSdk] is in the configuration's SDK list.
     */
    fun isInConfiguredSdks(adSdk: AdSdk): Boolean {
        // A missing configuration or a missing SDK list gives false, because null is not equal to
        // true.
        return MibeFenInternal.sdkConfiguration?.configuredSdks()?.contains(adSdk) == true
    }

    /**
     * Returns true if there is no SDK configuration, or if:
     *  - [adSdk] is in the configured SDK list **and**
     *  - [hasFormatConfig] is false for it and [adFormat].
     */
    fun isAllowedForFormat(adSdk: AdSdk, adFormat: AdFormat): Boolean {
        // Without any SDK configuration every SDK is allowed, so resolveSdkForRequest accepts
        // whatever the lookups found.
        if(MibeFenInternal.sdkConfiguration == null) {
            return true
        }

        val isSdkConfigured = isInConfiguredSdks(adSdk)

        if (!isSdkConfigured) return false

        val omidConfigured = hasFormatConfig(adSdk, adFormat)

        // Example: with a configuration whose SDK list includes the SDK, and whose adapter names
        // for that SDK have an entry for the format, this returns false. resolveSdkForRequest then
        // reports PUBLISHER_ADNETWORK_IGNORE and returns null.
        if (omidConfigured) return false

        // Support everything else
        return true
    }


}
