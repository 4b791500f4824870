/*
 * Adapts GAM banner ads. It builds a banner features manager with no display activities and an
 * empty event listener, then prepares the ad in init. createAdAdapter wraps the view in a
 * GamBannerWrapper, extractJson reads tracker data as JSON, and ad content comes from the ad
 * handle rather than the view. onPauseAd looks up the registered GAM banner ad.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

internal class GamBannerAdapter2(
    adNetworkParams: AdParams,
) : BaseAdNetworkAdapter(
    adNetworkParams = adNetworkParams,
    featuresManager = buildAdConfig(adNetworkParams),
    providerAdObjectProvided = true,
) {
    private var bannerAd: GamBannerAd? = null

    init {
        prepareAd(
            adObject = adNetworkParams.adView,
            mediatorExtraData = adNetworkParams.mediatorExtraData,
            null,
        )
    }

    fun loadBannerAd() {
        bannerAd = AdRegistry.findAdapter(
            AdSdk.GAM,
            AdFormat.BANNER
        ) as GamBannerAd
    }

    /**
     * Construction errors, including a null ad handle hitting !!, are reported rather than thrown,
     * which leaves adController as it was.
     */
    override fun createAdAdapter(
        adView: Any?,
        mediatorExtraData: MediatorExtraData?,
    ) {
        if (mediatorExtraData == null) return

        try {
            adController = GamBannerWrapper(
                ad = adView,
                mediatorExtraData = mediatorExtraData,
                adCallback = bannerAd,
                adType = adParams.adHandle!! as AdContentBase,
                isShown = adParams.shown,
            )
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }

    /**
     * The wrapper's ad type is handed to the verifier before the tracker data is read. Tracker
     * data that is not a JSONObject yields null.
     */
    override fun extractJson(data: Any): JSONObject? {
        (adController as? GamBannerWrapper)?.getAdType()?.let {
            verifier?.setCallback(it)
        }

        val metaData = adController?.getTracker()?.getData()
        return metaData as? JSONObject
    }

    override fun resolveView(view: Any?): Any? {
        return null
    }

    /**
     * The adContent argument is ignored. Content comes from the ad handle's data, or is null when
     * there is no handle.
     */
    override fun resolveAdContent(view: Any?, adContent: String?): Any? {
        return adParams.adHandle?.getData()
    }

    /**
     * After the superclass handles the pause, the banner ad is looked up from the registry.
     */
    override fun onPauseAd() {
        super.onPauseAd()
        loadBannerAd()
    }

    private companion object {
        private fun buildAdConfig(adNetworkParams: AdParams) =
            AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.GAM,
                    displayActivityClassNameList = emptyList(),
                    presentationAdFormat = AdFormat.BANNER,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerMuter = EmptyAdEventListener(),
                )
            )
    }
}
