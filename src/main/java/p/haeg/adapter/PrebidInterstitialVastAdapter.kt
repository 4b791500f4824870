/*
 * Controls a Prebid interstitial VAST ad: its feature manager is set up for the interstitial
 * format with AdActivity as the display activity and the mediator's SDK and ad unit. Construction
 * prepares the ad and passes any handle tag to the reporter. Player config queries go to an
 * InterstitialHelper, createAdAdapter wraps the bidding ad in a PrebidAdWrapper, and onAdLoaded
 * searches the loaded view for its WebView using that config. destroy releases the helper after
 * the base cleanup.
 */
package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

internal class PrebidInterstitialVastAdapter(adNetworkParams: AdParams) :
    BlockableAdController(
        adNetworkParams,
        AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                AdSdk.PREBID,
                listOf(
                    "com.google.android.gms.ads.AdActivity"
                ),
                AdFormat.INTERSTITIAL,
                adNetworkParams.mediatorExtraData.mediationSdk,
                adNetworkParams.mediatorExtraData.getAdUnitId(),
                FeatureOptions()
            )
        ), false
    ), PlayerConfigProvider {

    /**
     * Source of the player config used by the two delegating getters and by the WebView search in
     * onAdLoaded.
     */
    private val vastHelper = InterstitialHelper(adNetworkParams)

    init {
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
        // The tag is forwarded only when both the ad handle and its tag are non-null.
        adNetworkParams.adHandle?.getTag()?.let(adReporter::onTag)
    }

    override fun getPlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase? {
        return vastHelper.getPlayerConfig(adDataType, playerConfigOwner)
    }

    override fun getPlayerConfigStore(): AdNetworkConfig3 {
        return vastHelper.getPlayerConfigStore()
    }

    override fun notifyViewAttached(view: Any?) {
        super.notifyViewAttached(view)
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // When the params carry no in-app-bidding ad, the adapter becomes null.
        adapter = getAdNetworkParams().inAppBidding?.let { inAppBiddingAd ->
            PrebidAdWrapper(
                inAppBiddingAd,
                features?.params?.displayActivityClassNameList,
                getAdNetworkParams().adHandle as PrebidAdData,
                mediatorExtraData,
                AdType2.INTERSTITIAL_VAST,
                eventDispatcher
            )
        }
    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // The base class gets the view resolved from the ad params, while the WebView search below
        // starts from the view passed in.
        super.onAdLoaded(AdViewProvider.getAdView(getAdNetworkParams()))
        // The search runs only when the config store has WebView data; its vastMD value directs
        // the search, and a found view goes to the reporter.
        getPlayerConfigStore().getWebViewData()?.let { config ->
            ReflectionUtils.findView(
                AdObjectType.PREBID_GAM_INTERSTITIAL_VAST_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                config.vastMD,
                adReporter::onWebViewFound,
            )
        }
    }

    override fun destroy() {
        super.destroy()
        // The helper is released after the base class's own destroy has run.
        releaseHelper()
    }

    fun releaseHelper() {
        vastHelper.release()
    }
}
