/*
 * Builds Prebid interstitial adapters. It attaches a PrebidAdViewTracker as the params' ad data,
 * finds the ad view, and passes that view to the tracker. It then picks reference-id settings from
 * the tracker's ad data type and the mediation SDK. VAST trackers get a video adapter; every other
 * type is reported to ErrorReporter and gets an MRAID adapter with the chosen settings.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

internal class PrebidInterstitialFactory2 : AdapterFactory2 {

    override fun createAdapter(adNetworkParams: AdParams): AdListener2 {
        // The tracker becomes the params' ad data before the lookup below, so findAdView runs with
        // the tracker already set.
        val wrapper = PrebidAdViewTracker(adNetworkParams).also {
            adNetworkParams.adData = it
        }
        val adView = AdViewProvider.findAdView(adNetworkParams)
        // When no ad view is found, the tracker keeps no view and the adapter is still built.
        if (adView != null) {
            // Held weakly, so the tracker does not keep the view alive.
            wrapper.setAdView(WeakReference(adView))
        }
        val config = selectConfig(adNetworkParams, wrapper.adDataType)
        // Any non-VAST type, including one that selectConfig mapped to default params, falls into
        // the MRAID branch.
        return if (wrapper.isVastType()) {
            PrebidInterstitialVideoAdapter(adNetworkParams, config)
        } else {
            ErrorReporter.report("PrebidMediationInterstitialMraidAdNetwork")
            PrebidInterstitialMraidAdapter(adNetworkParams, config)
        }
    }

    private fun selectConfig(
        adNetworkParams: AdParams,
        adDataType: AdDataType,
    ): PrebidMediationRefIdParams {
        // Data types other than MRAID and VAST get default params with no ref ids.
        return when (adDataType) {
            AdDataType.MRAID -> getMraidConfig(adNetworkParams)
            AdDataType.VAST -> getVastConfig(adNetworkParams)
            else -> {
                PrebidMediationRefIdParams()
            }
        }
    }

    /**
     * Only ADMOB and MAX have ids; for example, MAX with VAST gives the three
     * PREBID_MAX_INTERSTITIAL_VAST ids (webview, dialog, exoplayer). GAM and other SDKs get
     * default params.
     */
    private fun getVastConfig(adNetworkParams: AdParams): PrebidMediationRefIdParams {
        return when (adNetworkParams.mediatorExtraData.getMediationSdk()) {
            AdSdk.ADMOB -> {
                PrebidMediationRefIdParams(
                    RefId.PREBID_ADMOB_INTERSTITIAL_VAST_WEBVIEW,
                    RefId.PREBID_ADMOB_INTERSTITIAL_VAST_DIALOG,
                    RefId.PREBID_ADMOB_INTERSTITIAL_VAST_EXOPLAYER
                )
            }

            AdSdk.MAX -> {
                PrebidMediationRefIdParams(
                    RefId.PREBID_MAX_INTERSTITIAL_VAST_WEBVIEW,
                    RefId.PREBID_MAX_INTERSTITIAL_VAST_DIALOG,
                    RefId.PREBID_MAX_INTERSTITIAL_VAST_EXOPLAYER
                )
            }

            else -> PrebidMediationRefIdParams()
        }
    }

    /**
     * MRAID sets carry two ids (webview and dialog), with no exoplayer id, and exist only for
     * ADMOB and MAX.
     */
    private fun getMraidConfig(adNetworkParams: AdParams): PrebidMediationRefIdParams {
        return when (adNetworkParams.mediatorExtraData.getMediationSdk()) {
            AdSdk.ADMOB -> {
                PrebidMediationRefIdParams(
                    RefId.PREBID_ADMOB_INTERSTITIAL_MRAID_WEBVIEW,
                    RefId.PREBID_ADMOB_INTERSTITIAL_MRAID_DIALOG,
                )
            }

            AdSdk.MAX -> {
                PrebidMediationRefIdParams(
                    RefId.PREBID_MAX_INTERSTITIAL_MRAID_WEBVIEW,
                    RefId.PREBID_MAX_INTERSTITIAL_MRAID_DIALOG,
                )
            }

            else -> PrebidMediationRefIdParams()
        }
    }
}
