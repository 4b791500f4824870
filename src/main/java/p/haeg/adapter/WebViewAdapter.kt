/*
 * Controller for ads shown in a web view. The companion builds its features from the params with
 * no display activities and an EmptyAdEventListener as muter, and init hands the ad view to
 * prepareAd.
 */
package p.haeg.adapter

import java.lang.ref.WeakReference


class WebViewAdapter(adNetworkParams: AdParams) : BlockableAdController(
    adNetworkParams,
    createParams(adNetworkParams),
    true
) {

    init {
        prepareAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null
        )
    }

    companion object WebViewParamsFactory {

        fun createParams(adNetworkParams: AdParams): AdFeaturesManager {
            // Requires mediatorExtraData.adSdk and adFormat to be set; otherwise the !! throws
            // NullPointerException during construction.
            return AdFeaturesManager(
                featuresParams = FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.lifecycleHandle,
                    adNetworkParams.mediatorExtraData.adSdk!!,
                    displayActivityClassNameList = emptyList(),
                    adNetworkParams.mediatorExtraData.adFormat!!,
                    adNetworkParams.mediatorExtraData.mediationSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    playerMuter = EmptyAdEventListener(),
                )
            )
        }
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without a view or extra data no adapter is created; when one is created, it holds the
        // view weakly.
        if (adView == null || mediatorExtraData == null) return
        adapter = WebAdNetworkAdapter(
            WeakReference(adView),
            getAdNetworkParams(),
        )
    }
}
