/*
 * Controls a Prebid banner. The controller is built with a features manager for PREBID banners.
 * init runs initAd with an HtmlFileUrlEnricher and copies the ad handle's tag to the verifier.
 * bindAd wraps in-app bidding data in a PrebidAdWrapper. After a load, if the config store holds
 * WebView data, a WebView inside the loaded view is searched for asynchronously and reported.
 * Player config and config store lookups go through an InterstitialHelper, which is released when
 * the ad pauses.
 */
package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

class PrebidBannerAdapter5(adNetworkParams: AdParams) :
    AdBaseController(
        adNetworkParams,
        AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                AdSdk.PREBID,
                emptyList(),
                AdFormat.BANNER,
                adNetworkParams.mediatorExtraData.mediationSdk,
                adNetworkParams.mediatorExtraData.adUnitId, EmptyAdEventListener()
            )
        ), false
    ),
    PlayerConfigProvider {

    /**
     * Built from the same params as the controller and used for every player config lookup below.
     */
    private val interstitialHelper: InterstitialHelper = InterstitialHelper(adNetworkParams)

    init {
        initAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null,
            HtmlFileUrlEnricher()
        )
        // The tag is copied only when both the handle and its tag are non-null.
        adNetworkParams.adHandle?.getTag()?.let { verifier.setTag(it) }
    }

    fun releaseResources2() {
        interstitialHelper.release()
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // adWrapper becomes null when inAppBidding is null; otherwise adHandle must be
        // PrebidAdData or the cast throws.
        adWrapper = getParams().inAppBidding?.let {
            PrebidAdWrapper(
                it,
                null,
                getParams().adHandle as PrebidAdData,
                mediatorExtraData,
                null,
                eventBus = eventDispatcher
            )
        }
    }

    override fun onPauseAd() {
        super.onPauseAd()
        // Runs after the base pause handling has finished.
        releaseResources2()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // Without WebView data no search starts; its md value drives the reflection lookup, and
        // the result goes to the reporter.
        getPlayerConfigStore().getWebViewData()?.let {
            ReflectionUtils.findObjectAsync(
                AdObjectType.PREBID_GAM_BANNER_MRAID_WEBVIEW,
                WebView::class.java, adNetworkView, it.md, { webView -> reporter.onWebViewFound(webView) }
            )
        }
    }

    /**
     * Answers come entirely from the helper.
     */
    override fun getPlayerConfig(adDataType: AdDataType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? =
        interstitialHelper.getPlayerConfig(adDataType, playerConfigOwner)

    override fun getPlayerConfigStore(): AdNetworkConfig3 {
        return interstitialHelper.getPlayerConfigStore()
    }

}
