/*
 * Sets up verification for a HyBid banner under mediation: bindAd wraps the view in a
 * WebAdNetworkAdapter, and after load the banner's web view is extracted and reported as MRAID.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import net.pubnative.lite.sdk.views.HyBidAdView
import java.lang.ref.WeakReference

class BannerAdapter3(
    adNetworkParams: AdParams,
    private val config: MediationConfig?,
) : AdBaseController(
    adNetworkParams,
    Factory.create(adNetworkParams),
    true
) {

    init {
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    companion object Factory {
        /**
         * Runs as a superclass constructor argument, before config is assigned, so it reads only
         * AdParams; adSdk and adFormat must be non-null or the !! throws.
         */
        fun create(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.lifecycleHandle,
                    adNetworkParams.mediatorExtraData.adSdk!!,
                    emptyList(),
                    adNetworkParams.mediatorExtraData.adFormat!!,
                    adNetworkParams.mediatorExtraData.mediationSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    EmptyAdEventListener()
                )
            )
        }
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Both arguments are required; a null view or null extra data leaves adWrapper unchanged.
        val adNetworkView = adView ?: return
        val md = mediatorExtraData ?: return

        adWrapper = WebAdNetworkAdapter(WeakReference(adNetworkView), getParams())
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        ClassChecker.isClassAvailable("net.pubnative.lite.sdk.views.HyBidAdView")
        // Other view types stop here, after the base load handling has already run.
        val hybidAdView = getParams().adView as? HyBidAdView ?: return
        // wvMd falls back to 2 when config or its value is null, and apply sets MRAID on the
        // verifier's own params object.
        webViewExtractor.startExtraction(
            WebViewExtractorParams(
                coroutineScope = getParams().lifecycleHandle,
                reflectionId = AdObjectType.VERVE_BANNER_WEBVIEW,
                from = hybidAdView,
                md = config?.wvMd ?: 2,
                jsWrapperFlow = reporter,
                adNetworkClass = BannerAdapter3::class.java,
                functionName = "onAdLoaded",
                params = verifier?.params?.apply {
                    dataType = AdDataType.MRAID
                }
            )
        )
    }
}
