/*
 * A Prebid banner controller built on BlockableAdController with a features manager for PREBID
 * banners, with an InterstitialHelper that answers every player-config request. Construction
 * prepares the ad straight away and passes the handle's tag to the reporter. createAdAdapter wraps
 * in-app bidding data in a PrebidAdWrapper when there is any. On load, the controller reports the
 * ad view parent found from its params and, when WebView data is configured, looks for the VAST
 * WebView inside it. destroy releases the helper after the base teardown.
 */
package p.haeg.adapter

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Banner Ad Network Adapter for Prebid
 */
internal class PrebidBannerAdapter6(adNetworkParams: AdParams) : BlockableAdController(
    adNetworkParams,
    AdFeaturesManager(
        FeaturesParams(
            adNetworkParams.eventBus,
            adNetworkParams.lifecycleHandle,
            AdSdk.PREBID,
            emptyList(),
            AdFormat.BANNER,
            adNetworkParams.mediatorExtraData.mediationSdk,
            adNetworkParams.mediatorExtraData.adUnitId,
            EmptyAdEventListener(),
        )
    ),
    false
), PlayerConfigProvider {
    /**
     * This is declared above init, so it is already set when prepareAd runs during construction.
     */
    private val prebidHelper = InterstitialHelper(adNetworkParams)

    init {
        prepareAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null
        )
        // The tag is forwarded only when both the handle and its tag are non-null.
        adNetworkParams.adHandle?.tag?.let(adReporter::onTag)
    }

    fun releaseHelper() {
        prebidHelper.release()
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // The adapter is null when there is no in-app bidding data; the handle is cast to
        // PrebidAdData for the wrapper.
        adapter = getParams().inAppBidding?.let { bidding ->
            PrebidAdWrapper(
                bidding,
                null,
                getParams().adHandle as PrebidAdData,
                mediatorExtraData,
                AdType2.NATIVE_BANNER_AD,
                eventDispatcher
            )
        }
    }

    override fun displayAd(view: Any?) {
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // The base class receives the parent found from the params, not the view passed in.
        val adViewParent = AdViewProvider.findAdView(getParams())
        super.onAdLoaded(adViewParent)

        // The VAST WebView search runs only when WebView data is configured, and it uses that
        // data's vastMD.
        getPlayerConfigStore().getWebViewData()?.let { details ->
            ReflectionUtils.withReflectedInstance<WebView>(
                AdObjectType.PREBID_GAM_BANNER_VAST_WEBVIEW,
                WebView::class.java,
                adViewParent,
                details.vastMD
            ) { adReporter.onWebViewFound(it) }
        }
    }

    override fun getPlayerConfigStore(): PlayerConfigStore {
        return prebidHelper.getPlayerConfigStore()
    }

    override fun getPlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase? {
        return prebidHelper.getPlayerConfig(adDataType, playerConfigOwner)
    }

    override fun onAdActivityDisplayed(activity: Activity?) {

    }

    override fun getVerificationStatus(): VerificationStatus {
        // The answer is DO_NOT_WAIT in every case, whatever the ad's state.
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun destroy() {
        super.destroy()
        // The helper is released only after the base destroy has finished.
        releaseHelper()
    }
}
