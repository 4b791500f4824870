/*
 * Banner ad controller that reports a blocked ad to its network's quality protocol so that
 * protocol can clean its cache. The feature manager handed to the base class is built in the
 * companion, because it is needed before an instance exists. The init block binds the ad view
 * right after construction. onAdLoaded gives the reporter the web view held in the quality
 * properties. Activity display, close and stop each call reportBlockedAd.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import com.mibefen.sdk.adapter.AdQualityAdNetworkProtocol
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Banner ad network that asks the network's [AdQualityAdNetworkProtocol] to clean its cache
 * through [AdQualityAdNetworkProtocol.onAdBlockedCleanCache] when the ad was blocked.
 */
abstract class AdQualityBannerNetwork(
    val qualityProperties: AdQualityAdNetworkProperties?,
    customAdNetwork: AdSdk,
    adNetworkParams: AdParams,
    isNativeAndroidView: Boolean
) : AdBaseController(
    adNetworkParams,
    createParams(adNetworkParams, customAdNetwork),
    isNativeAndroidView
) {

    /**
     * Stops silently if there is no ad object, if qualityProperties is null, or if no protocol is
     * registered for the network. The registered protocol is cast unchecked, so it must implement
     * AdQualityAdNetworkProtocol.
     */
    private fun reportBlockedAd() {
        getParams().mediatorExtraData.adObject?.let { blockedAd ->
            qualityProperties?.let { properties ->
                MibeFenInternal.instance.networkProtocols.get(properties.adNetwork)?.let { protocol ->
                    protocol as AdQualityAdNetworkProtocol
                }?.onAdBlockedCleanCache(
                    properties.mediationAdUnitId,
                    AdFormat.BANNER,
                    blockedAd,
                    properties.adNetworkUnitId,
                    properties.creativeId
                )
            }
        }
    }

    init {
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        reportBlockedAd()
    }

    override fun onAdClosed() {
        super.onAdClosed()
        reportBlockedAd()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        val webView = qualityProperties?.webViewRef
        if (webView != null) {
            reporter.setWebView(webView)
        } else {
            // Clearing the reporter's web view here means no web view from an earlier load is kept
            // once the current properties have none.
            reporter.setWebView(null)
            SdkLogger.log(
                AdType.DEBUG,
                "Web view from ${getParams().mediatorExtraData.adSdk} is null\n$qualityProperties",
                LogConfig.current()
            )
        }
    }

    /**
     * This override does not call super; it only reports the blocked ad.
     */
    override fun onAdStop() {
        reportBlockedAd()
    }

    companion object {
        /**
         * Unlike the Moloco controller, this passes an empty defaults list and no player adapter,
         * so no player features are set up for banners.
         */
        private fun createParams(
            adNetworkParams: AdParams,
            adNetwork: AdSdk
        ): AdFeaturesManager = AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                adNetwork,
                emptyList(),
                AdFormat.BANNER,
                adNetworkParams.mediatorExtraData.mediationSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                null
            )
        )
    }
}
