/*
 * Adapts a Prebid banner, handled as a native banner, to the base ad-network adapter. The
 * constructor passes a feature manager with no display-activity class names and an empty event
 * listener, prepares the ad, and tags the session with the ad data tag. Config lookups go through
 * InterstitialHelper, which is destroyed in onDestroy. attachWebView looks for a WebView directly
 * under the target view group and, failing that, runs a reflective search bounded by the JSON
 * config.
 */
package p.haeg.adapter

import android.view.ViewGroup
import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import unnamed.getMediationSdk

class PrebidBannerAdapter4(adNetworkParams: AdNetworkParams) :
    BaseAdNetworkAdapter(
        adNetworkParams, AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.adType,
                AdSdk.PREBID,
                emptyList(),
                AdFormat.BANNER,
                getMediationSdk(adNetworkParams),
                adNetworkParams.adUnitConfig.adUnitId,
                EmptyAdEventListener()
            )
        ),
        false
    ),
    PlayerConfigProvider {


    private val networkHelper = InterstitialHelper(adNetworkParams)

    init {
        prepareAd(
            adNetworkParams.adObject,
            adNetworkParams.adUnitConfig,
            null
        )
        // The tag is null when adData is null.
        session.setTag(adNetworkParams.adData?.tag)
    }

    private fun releaseHelper() {
        // Called only from onDestroy, after the base teardown.
        networkHelper.destroy()
    }

    override fun setMediatorData(
        adView: Any?,
        mediatorExtraData: MediatorExtraData?
    ) {
        val refId = getAdParams().inAppBidding
        // A null inAppBidding leaves bannerAdapterData null.
        bannerAdapterData = refId?.let {
            PrebidAdWrapper(
                it,
                null,
                adData = getAdParams().adData as PrebidAdData,
                mediationData = mediatorExtraData,
                adType = AdType2.NATIVE_BANNER_AD,
                eventBus = getEventBus()
            )
        }
    }

    override fun getJsonData(data: Any): JSONObject? {
        // Returns null when the stored data is not a JSONObject.
        return bannerAdapterData.adData?.data as? JSONObject
    }

    override fun getViewWrapper(view: Any?): Any? {
        return null
    }

    override fun getAdNetworkConfig(): AdNetworkConfig3 {
        return networkHelper.getAdNetworkConfig()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseHelper()
    }

    override fun getPlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase? {
        return networkHelper.getPlayerConfig(adDataType, playerConfigOwner)
    }

    override fun attachWebView(target: Any?, type: String?): Any? {
        // A target that is not a ViewGroup is passed as null.
        val webView = WebViewProvider.findWebView(target as? ViewGroup)
        if (webView != null) {
            webViewTracker.attach(webView)
        } else {
            // No Web View directly under the target, search for it through the JSON config
            getAdNetworkConfig().webViewDetails?.let { details ->
                PlayerExtractor.startLookingForPlayerDataWithListener(
                    methodId = ObjectType.PREBID_GAM_BANNER_JSON_WEBVIEW,
                    clazz = WebView::class.java,
                    containerInstance = AdViewHolder.getAdView(getAdParams()),
                    validator = details.getJsonMD(),
                    listener = { webViewTracker.attach(it) }
                )
            }
        }

        // The target is returned unchanged in every case. A WebView found by the search is
        // attached later, through the listener.
        return target
    }

}
