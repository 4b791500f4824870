/*
 * Builds the Prebid rewarded VAST controller. The features watch AdActivity, and the init block
 * prepares the ad and passes the handle's tag to the reporter. Player configuration comes from an
 * InterstitialHelper, onAdLoaded searches the loaded view for the VAST WebView, and destroy
 * releases the helper.
 */
package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of a Prebid rewarded video (VAST) ad that Ad Manager serves for the bidder that
 * BidderAdapterProvider put in the params' adHandle; the rewarded counterpart of
 * PrebidInterstitialVastAdapter.
 */
internal class BidderWrapperAdapter(adNetworkParams: AdParams) :
    BlockableAdController(
        adNetworkParams,
        AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                AdSdk.PREBID,
                listOf("com.google.android.gms.ads.AdActivity"),
                AdFormat.REWARDED,
                adNetworkParams.mediatorExtraData.mediationSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
            )
        ), false
    ), PlayerConfigProvider {

    /**
     * Built from the same params; both player config methods delegate to it until destroy releases
     * it.
     */
    private val vastHelper = InterstitialHelper(adNetworkParams)

    init {
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
        // A missing handle or tag reports nothing.
        adNetworkParams.adHandle?.getTag()?.let(adReporter::onTag)
    }

    override fun getPlayerConfig(adDataType: AdDataType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? =
        vastHelper.getPlayerConfig(adDataType, playerConfigOwner)

    override fun getPlayerConfigStore(): AdNetworkConfig3 = vastHelper.getPlayerConfigStore()

    /**
     * The adHandle cast throws when a bidding object exists but the handle is not PrebidAdData;
     * adObject is not used.
     */
    override fun createAdAdapter(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // No adapter without the bidding object; the bid holder is the BidderAdapter.
        adapter = getParams().inAppBidding?.let { inAppBidding ->
            PrebidAdWrapper(
                inAppBidding,
                features?.params?.displayActivityClassNameList,
                getParams().adHandle as PrebidAdData,
                mediatorExtraData,
                AdType2.REWARDED_AD_VAST,
                eventDispatcher
            )
        }
    }

    /**
     * The status is fixed for every ad, not read from the ad.
     */
    override fun getVerificationStatus(): VerificationStatus = VerificationStatus.DO_NOT_WAIT

    override fun onAdLoaded(adNetworkView: Any?) {
        // The base controller gets the view resolved from the params; the argument is only where
        // the WebView search below starts.
        super.onAdLoaded(AdViewProvider.getAdView(getParams()))
        // With no WebView data in the player config store, no search happens.
        getPlayerConfigStore().getWebViewData()?.let { config ->
            ReflectionUtils.findView(
                AdObjectType.PREBID_GAM_REWARDED_VAST_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                config.vastMD,
                adReporter::onWebViewFound,
            )
        }
    }

    override fun destroy() {
        super.destroy()
        // Released after super.destroy, so the helper outlives the controller's own teardown.
        vastHelper.release()
    }
}
