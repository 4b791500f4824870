/*
 * Creates format-specific ad adapters for an ad served through a mediation SDK. createAd
 * dispatches on the format, and each builder then switches on the SDK. GAM goes through UAN
 * providers that read a GamAdContentExtractor handle, while ADMOB and MAX build adapters only when
 * the name matches a configured adapter. A provider reason becomes a failure, and an unsupported
 * combination becomes success(null). createNativeAd follows the same pattern and returns an
 * AdapterState.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.mibefen.sdk.engine.features.uan.UANResult
import java.lang.ref.WeakReference

object AdUnitFactory2 {

    fun createAd(adFormat: AdFormat, adNetworkParams: AdParams): UANResult<AdListener2?> {
        val mediator = adNetworkParams.mediatorExtraData
        // Formats other than these four return success(null) straight out of the function, so the
        // also block and onAdLoaded are skipped. For the four, a null mediator sdk throws at the
        // !!.
        return when (adFormat) {
            AdFormat.BANNER -> createBannerAd(mediator.sdk!!, adNetworkParams)
            AdFormat.INTERSTITIAL -> createInterstitialAd(mediator.sdk!!, adNetworkParams)
            AdFormat.REWARDED -> createRewardedAd(mediator.sdk!!, adNetworkParams)
            AdFormat.REWARDED_INTERSTITIAL -> createRewardedInterstitialAd(mediator.sdk!!, adNetworkParams)
            else -> return UANResult.success(null)
        }.also { result ->
            if (result.isSuccess) {
                // A failure or a null adapter skips onAdLoaded; otherwise the adapter gets the ad
                // view held in its own params.
                val adapter = result.value as AdListener2?

                adapter?.onAdLoaded(adapter.adNetworkParams.adView)
            }
        }
    }

    private fun createBannerAd(
        mediationSdk: AdSdk,
        adNetworkParams: AdParams
    ): UANResult<AdListener2?> {
        // Each branch yields an adapter or null, which is wrapped as success below. Only the GAM
        // reason path returns a failure directly, bypassing that wrapping.
        return when (mediationSdk) {
            AdSdk.GAM -> {
                var uanAdapter: AdListener2? = null
                // One handle is built up front and shared by all three providers.
                val meRefIdParams = createAdHandle(RefId.GAM_BANNER_JSON, adNetworkParams)
                // The first provider that yields an adapter wins; any failure reason ends the search
                for (provider in listOf<UanProvider>(NimbusUanProvider(adNetworkParams), PrebidUanProvider(adNetworkParams), AmazonUanProvider(adNetworkParams))) {
                    // A successful result carries an AdapterProvider or null. Its adapter is
                    // rewrapped as success so both branches can be checked for a reason in the
                    // same way.
                    val result = provider.extractData(meRefIdParams) as UANResult<*>
                    val adapter = if (result.isSuccess) {
                        UANResult.success((result.value as AdapterProvider?)?.createAdapter(adNetworkParams))
                    } else {
                        result
                    }
                    val reason = adapter.uanReasonOrNull()
                    if (reason != null) {
                        return UANResult.failure(reason)
                    }
                    // A null adapter moves the loop to the next provider. If all three give null,
                    // the branch yields null, which becomes success(null).
                    uanAdapter = adapter.value as AdListener2?
                    if (uanAdapter != null) {
                        break
                    }
                }
                uanAdapter
            }

            AdSdk.ADMOB -> {
                // For ADMOB and MAX, the placement serves as the adapter name tested against the
                // registry's configured names.
                if (isAdapterAvailable(adNetworkParams.placement, mediationSdk, AdFormat.BANNER)) {
                    PrebidBannerAdapter3(adNetworkParams, PrebidMediationRefIdParams(RefId.PREBID_ADMOB_BANNER_MRAID_WEBVIEW))
                } else {
                    null
                }
            }

            AdSdk.MAX -> {
                if (isAdapterAvailable(adNetworkParams.placement, mediationSdk, AdFormat.BANNER)) {
                    // Within MAX, adSdk picks the adapter: AMAZON gets AmazonBannerAdapter, and
                    // any other value gets the Prebid MRAID adapter.
                    when (adNetworkParams.mediatorExtraData.adSdk) {
                        AdSdk.AMAZON -> AmazonBannerAdapter(adNetworkParams)
                        else -> PrebidBannerAdapter3(adNetworkParams, PrebidMediationRefIdParams(RefId.PREBID_MAX_BANNER_MRAID_WEBVIEW))
                    }
                } else {
                    null
                }
            }

            else -> {
                logUnsupportedFormat(AdFormat.BANNER)
                null
            }
        }.let { adapter -> UANResult.success(adapter) }
    }

    private fun createInterstitialAd(
        mediationSdk: AdSdk,
        adNetworkParams: AdParams
    ): UANResult<AdListener2?> {
        return when (mediationSdk) {
            AdSdk.GAM -> {
                // Unlike banners, GAM interstitials ask only PrebidUanProvider. A reason from it
                // ends in failure; otherwise its adapter, or null, is the result.
                val meRefIdParams = createAdHandle(RefId.GAM_INTERSTITIAL_JSON, adNetworkParams)
                val result = PrebidUanProvider(adNetworkParams).extractData(meRefIdParams) as UANResult<*>
                val adapter = if (result.isSuccess) {
                    UANResult.success((result.value as AdapterProvider?)?.createAdapter(adNetworkParams))
                } else {
                    result
                }
                val reason = adapter.uanReasonOrNull()
                if (reason == null) {
                    adapter.value as AdListener2?
                } else {
                    return UANResult.failure(reason)
                }
            }

            AdSdk.ADMOB -> {
                if (isAdapterAvailable(adNetworkParams.placement, mediationSdk, AdFormat.INTERSTITIAL)) {
                    // ADMOB and MAX make identical factory calls; only the SDK passed to the
                    // availability check differs.
                    PrebidInterstitialAdapterFactory().createAdapter(adNetworkParams)
                } else {
                    null
                }
            }

            AdSdk.MAX -> {
                if (isAdapterAvailable(adNetworkParams.placement, mediationSdk, AdFormat.INTERSTITIAL)) {
                    PrebidInterstitialAdapterFactory().createAdapter(adNetworkParams)
                } else {
                    null
                }
            }

            else -> {
                logUnsupportedFormat(AdFormat.INTERSTITIAL)
                null
            }
        }.let { adapter -> UANResult.success(adapter) }
    }

    private fun createRewardedAd(
        mediationSdk: AdSdk,
        adNetworkParams: AdParams
    ): UANResult<AdListener2?> {
        return when (mediationSdk) {
            AdSdk.GAM -> {
                val preBidRefId = RefId.GAM_REWARDED_JSON
                val meRefIdParams = createAdHandle(preBidRefId, adNetworkParams)
                val result = PrebidUanProvider(adNetworkParams).extractData(meRefIdParams) as UANResult<*>
                val adapter = if (result.isSuccess) {
                    UANResult.success((result.value as AdapterProvider?)?.createAdapter(adNetworkParams))
                } else {
                    result
                }
                val reason = adapter.uanReasonOrNull()
                if (reason == null) {
                    adapter.value as AdListener2?
                } else {
                    return UANResult.failure(reason)
                }
            }

            AdSdk.ADMOB -> {
                if (isAdapterAvailable(adNetworkParams.placement, mediationSdk, AdFormat.REWARDED)) {
                    // The three ref ids cover the webview, dialog and exoplayer variants of the
                    // rewarded VAST ad.
                    RewardedVastAdapter(adNetworkParams, PrebidMediationRefIdParams(RefId.PREBID_ADMOB_REWARDED_VAST_WEBVIEW,
                        RefId.PREBID_ADMOB_REWARDED_VAST_DIALOG,
                        RefId.PREBID_ADMOB_REWARDED_VAST_EXOPLAYER))
                } else {
                    null
                }
            }

            AdSdk.MAX -> {
                if (isAdapterAvailable(adNetworkParams.placement, mediationSdk, AdFormat.REWARDED)) {
                    RewardedVastAdapter(adNetworkParams, PrebidMediationRefIdParams(RefId.PREBID_MAX_REWARDED_VAST_WEBVIEW,
                        RefId.PREBID_MAX_REWARDED_VAST_DIALOG,
                        RefId.PREBID_MAX_REWARDED_VAST_EXOPLAYER))
                } else {
                    null
                }
            }

            else -> {
                logUnsupportedFormat(AdFormat.REWARDED)
                null
            }
        }.let { UANResult.success(it) }
    }

    private fun createRewardedInterstitialAd(mediationSdk: AdSdk, adNetworkParams: AdParams): UANResult<AdListener2?> {
        // Only GAM is handled for this format; ADMOB, MAX and all others yield success(null).
        return when (mediationSdk) {
            AdSdk.GAM -> {
                val meRefIdParams = createAdHandle(RefId.GAM_REWARDED_INTERSTITIAL_JSON, adNetworkParams)
                val result = PrebidUanProvider(adNetworkParams).extractData(meRefIdParams) as UANResult<*>
                val adapter = if (result.isSuccess) {
                    UANResult.success((result.value as AdapterProvider?)?.createAdapter(adNetworkParams))
                } else {
                    result
                }
                val reason = adapter.uanReasonOrNull()
                if (reason == null) {
                    adapter.value as AdListener2?
                } else {
                    return UANResult.failure(reason)
                }
            }

            else -> {
                logUnsupportedFormat(AdFormat.REWARDED_INTERSTITIAL)
                null
            }
        }.let { adapter -> UANResult.success(adapter) }
    }

    fun createNativeAd(
        mediatorExtraData: MediatorExtraData,
        ad: Any?,
        inAppBidding: InAppBidding?,
        adapterName: String?,
        nativeFormatClass: AdType2
    ): UANResult<AdapterState?> {
        // Without in-app bidding data nothing is built, even for a supported SDK.
        if (inAppBidding == null)
            return UANResult.success(null)
        val adapterState = when (mediatorExtraData.sdk) {
            AdSdk.GAM -> {
                val adParams = buildAdParams(mediatorExtraData, ad, inAppBidding)
                // extractData gets null here, not a GamAdContentExtractor handle as on the other
                // GAM paths.
                val result = PrebidUanProvider(adParams).extractData(null) as UANResult<*>
                when (val reason = result.uanReasonOrNull()) {
                    null -> {
                        // A value that is not NativeUanData, or a null builder, gives a null state
                        // rather than a failure.
                        val factory = result.value as? NativeUanData
                        factory?.nativeAdBuilder()?.buildNativeAd(ad, inAppBidding, mediatorExtraData, nativeFormatClass, factory.adContent())
                    }
                    else -> {
                        return UANResult.failure(reason)
                    }
                }
            }

            AdSdk.ADMOB -> {
                // Native ads check the adapterName argument, not a placement taken from params.
                if (isAdapterAvailable(adapterName, mediatorExtraData.sdk!!, AdFormat.NATIVE)) {
                    // Each call builds a fresh extractor, adapter and AdParams, so no state is
                    // shared between native ads.
                    AdapterState(
                        PrebidNativeExtractor(),
                        PrebidNativeAdapter(
                            inAppBidding,
                            null,
                            PrebidNativeRefIdParams(
                                buildAdParams(mediatorExtraData, ad, inAppBidding), RefId.PREBID_ADMOB_NATIVE_STRING_UUID
                            ),
                            mediatorExtraData,
                            nativeFormatClass,
                            null
                        )
                    )
                } else {
                    null
                }
            }

            AdSdk.MAX -> {
                if (isAdapterAvailable(adapterName, mediatorExtraData.sdk!!, AdFormat.NATIVE)) {
                    AdapterState(
                        PrebidNativeExtractor(),
                        PrebidNativeAdapter(
                            inAppBidding,
                            null,
                            PrebidNativeRefIdParams(
                                buildAdParams(mediatorExtraData, ad, inAppBidding), RefId.PREBID_MAX_NATIVE_STRING_UUID
                            ),
                            mediatorExtraData,
                            nativeFormatClass,
                            null
                        )
                    )
                } else {
                    null
                }
            }

            else -> {
                logUnsupportedFormat(AdFormat.NATIVE)
                null
            }
        }
        return UANResult.success(adapterState)
    }
    
    /**
     * Every call creates a new AdParamsBuilder and an AdContentHolder on the default coroutine
     * scope.
     */
    private fun buildAdParams(mediatorExtraData: MediatorExtraData, ad: Any?, inAppBidding: InAppBidding?) = AdParams(
        AdParamsBuilder(),
        mediatorExtraData,
        ad,
        AdContentHolder(CoroutineScopes.getDefaultScope()),
        inAppBidding = inAppBidding
    )

    private fun logUnsupportedFormat(adFormat: AdFormat) {}

    // Checks whether the adapter name starts with one of the Prebid adapter names configured for this mediation and format
    private fun isAdapterAvailable(adapterName: String?, mediationSdk: AdSdk, adFormat: AdFormat): Boolean {
        // A null name, or a config that is not a PlayerConfigProvider, returns false. The prefix
        // test is case-sensitive: with configured names ["abc"], "abcXyz" passes while "ABCxyz"
        // and "xabc" fail.
        if (adapterName != null) {
            val adapterNames = (AdRegistry.getInstance().getAdConfig(mediationSdk, adFormat) as? PlayerConfigProvider)
                ?.getPlayerConfigStore()?.getAdapters()
            if (adapterNames != null) {
                for (name in adapterNames) {
                    if (adapterName.startsWith(name, false)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun createAdHandle(refId: RefId, adNetworkParams: AdParams): GamAdContentExtractor {
        // The config is always looked up under AdSdk.GAM for the mediator's format, and a missing
        // or differently typed config is passed as null. A null sdk or format throws at the !!.
        val format = adNetworkParams.mediatorExtraData.adFormat
        val adHandle = GamAdContentExtractor(
            AdRegistry.getInstance().getAdConfig(AdSdk.GAM, format) as? MediationAdConfig,
            adNetworkParams.mediatorExtraData.sdk!!,
            format!!,
            refId
        )
        // The handle holds the ad view only weakly and so does not keep it alive.
        adHandle.showAdView(WeakReference(adNetworkParams.adView))
        return adHandle
    }
}
