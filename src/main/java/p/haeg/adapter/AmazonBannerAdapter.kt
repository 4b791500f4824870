/*
 * Builds the controller for Amazon banner ads. The features manager is set up for the banner
 * format with no display activities and an empty player muter, and construction reads the banner
 * config from AdRegistry before initAd creates the wrapper through bindAd.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class AmazonBannerAdapter(adNetworkParams: AdParams) :
    AdBaseController(
        adNetworkParams,
        AdFeaturesManager(
            FeaturesParams(
                eventBus = adNetworkParams.eventBus,
                coroutineScope = adNetworkParams.lifecycleHandle,
                adSdk = AdSdk.AMAZON,
                displayActivityClassNameList = emptyList(),
                presentationAdFormat = AdFormat.BANNER,
                mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                playerMuter = EmptyAdEventListener(),
            )
        ),
        false
    ) {

    /**
     * Set in init; reading it before loadBannerConfig throws.
     */
    private lateinit var config: AmazonBannerConfig

    init {
        // Config must be set before initAd, since bindAd, reached from initAd, passes it to the
        // wrapper and a lateinit read would throw.
        loadBannerConfig()
        // initAd is given no ad object; the view and extra data come from the params.
        initAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null,
            HtmlFileUrlEnricher()
        )

    }

    private fun loadBannerConfig() {
        // The cast throws if the registry holds another config type for Amazon banners.
        config = AdRegistry.getInstance().getAdapterConfig(
            AdSdk.AMAZON,
            AdFormat.BANNER
        ) as AmazonBannerConfig
    }

    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // The adObject argument is ignored; the wrapper always takes the adView from the params.
        adWrapper = AmazonBannerAdapter3(
            mediatorExtraData,
            getParams().adView,
            eventDispatcher,
            getParams().lifecycleHandle,
            config
        )
    }

}
