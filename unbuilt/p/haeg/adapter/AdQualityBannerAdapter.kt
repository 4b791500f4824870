package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import com.mibefen.sdk.adapter.AdQualityAdNetworkProtocol
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import unnamed.getDappId

/**
 * Base class for banner adapters.
 *
 * Asks the ad network to clean its cache of blocked banner creatives and passes the
 * WebView of a loaded ad on.
 *
 * @property adProperties The properties of the ad network, if available.
 * @property customAdNetwork The custom ad network instance.
 * @property adNetworkParams The parameters for the ad network.
 * @property isNativeAndroidView Whether the ad is a native Android view.
 */
abstract class AdQualityBannerAdapter(
    val adProperties: AdQualityAdNetworkProperties?,
    customAdNetwork: AdSdk,
    adNetworkParams: AdParams,
    isNativeAndroidView: Boolean,
) : BlockableAdController(adNetworkParams, create(adNetworkParams, customAdNetwork), isNativeAndroidView) {

    companion object {
        /**
         * Creates an AdFeaturesManager for banner ads.
         *
         * @param adNetworkParams The parameters for the ad network.
         * @param customAdNetwork The custom ad network instance.
         * @return An AdFeaturesManager configured for banner ads.
         */
        fun create(adNetworkParams: AdParams, customAdNetwork: AdSdk): AdFeaturesManager {
            // The eighth parameter is passed positionally as null after the named ones.
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    handle = adNetworkParams.getLifecycleHandle(),
                    customAdNetwork = customAdNetwork,
                    protocol = emptyList(),
                    adFormat = AdFormat.BANNER,
                    dappId = adNetworkParams.getDappId(),
                    mediationAppId = adNetworkParams.mediatorExtraData.mediationAppId,
                    null,
                )
            )
        }
    }

    /**
     * Runs while the base constructor has already built the features manager, so the ad view and
     * mediator data are prepared once per adapter, before any load callback.
     */
    init {
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)

        // Without ad properties or a WebView reference no WebView work is launched; the base load
        // handling still runs first.
        this.adProperties?.webViewRef?.let { webViewRef ->
            CoroutineScopes.launchForWebView(webViewRef)
        }
    }

    /**
     * Asks the ad network protocol to clean its cache of the currently blocked creative.
     */
    fun reportBlockedCreative() {
        // Get the current blocked creative from the feature manager
        val currentBlockedCreative = getFeaturesManager()
            .getBlockingState()
            .getCurrentBlockedCreative()

        // Nothing is reported unless a creative is currently blocked and the network properties
        // are known; an unregistered or non-AdQuality protocol also ends the call silently.
        if (currentBlockedCreative != null && adProperties != null) {
            // Get the network protocol instance
            val networkProtocol = MibeFenInternal.instance
                .networkProtocols[adProperties.adNetwork] as? AdQualityAdNetworkProtocol
                ?: return

            // Let the network drop the blocked creative from its cache
            networkProtocol.onAdBlockedCleanCache(
                adProperties.mediationAdUnitId,
                AdFormat.BANNER,
                currentBlockedCreative,
                adProperties.adNetworkUnitId,
                adProperties.creativeId
            )
        }
    }

    /**
     * Cleans the cache of any blocked creative.
     *
     * @param activity The current activity.
     */
    override fun onActivityStopped(activity: Activity?) {
        // The base handling runs before the cache clean-up, so its lifecycle work is not delayed
        // by the network call.
        super.onActivityStopped(activity)

        reportBlockedCreative()
    }

    /**
     * Cleans the cache of any blocked creative.
     *
     * @param activity The current activity.
     */
    override fun onActivityDestroyed(activity: Activity?) {
        super.onActivityDestroyed(activity)

        reportBlockedCreative()
    }

    /**
     * Cleans the cache of any blocked creative.
     */
    override fun onAdViewDetached() {
        // Detaching may happen without an activity event, so the blocked creative is reported here
        // too; repeated reports ask the network to clean the same creative again.
        reportBlockedCreative()
    }
}
