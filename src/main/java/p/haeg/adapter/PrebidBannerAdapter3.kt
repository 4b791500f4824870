/*
 * Controls a Prebid banner. The constructor builds a features manager for banner presentation,
 * then calls initAd with the view and mediator data. Player configuration is delegated to an
 * InterstitialHelper built on the same params, which is released on every pause. When the ad
 * loads, the WebView named by reflectionIds is pulled out of the loaded view and handed to the
 * reporter.
 */
package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

class PrebidBannerAdapter3(
    adNetworkParams: AdParams,
    val reflectionIds: PrebidMediationRefIdParams,
) : AdBaseController(
    adNetworkParams,
    FeaturesManager(
        FeaturesParams(
            eventBus = adNetworkParams.eventBus,
            coroutineScope = adNetworkParams.lifecycleHandle,
            adSdk = AdSdk.PREBID,
            displayActivityClassNameList = emptyList(),
            presentationAdFormat = AdFormat.BANNER,
            adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
            mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
            playerMuter = EmptyAdEventListener()
        )
    ),
    false
), PlayerConfigProvider {

    /**
     * Holds the player config store used by getPlayerConfigStore and getPlayerConfig;
     * refreshConfig releases it.
     */
    private val configAdapter = InterstitialHelper(adNetworkParams)

    /**
     * Property initializers and init blocks run in declaration order, so configAdapter already
     * exists when initAd runs.
     */
    init {
        initAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null,
            HtmlFileUrlEnricher()
        )
    }

    fun refreshConfig(){
        configAdapter.release()
    }

    /**
     * Without an in-app bidding object in the params, adWrapper is set to null rather than left at
     * its earlier value.
     */
    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        val bidding = adNetworkParams.inAppBidding
        adWrapper = if (bidding != null) {
            PrebidAdWrapper(
                bidding,
                null,
                PrebidBannerIdAdapter(adNetworkParams),
                mediatorExtraData,
                null,
                eventDispatcher
            )
        } else {
            null
        }
    }

    /**
     * Releases the config helper after the base pause handling, so config state is dropped on each
     * pause.
     */
    override fun onPauseAd() {
        super.onPauseAd()
        refreshConfig()
    }

    override fun getPlayerConfigStore(): AdNetworkConfig3 {
        return configAdapter.getPlayerConfigStore()
    }

    /**
     * Only when the store has WebView data is the loaded view searched for a WebView by the
     * reflection id, passing that data's md along. Each WebView found goes to the reporter.
     */
    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        getPlayerConfigStore().getWebViewData()?.let {
            ReflectionUtils.extract(reflectionIds.webView, WebView::class.java, adNetworkView, it.md) { webView ->
                reporter.onWebViewFound(webView)
            }
        }
    }

    override fun getPlayerConfig(
        adDataType: AdDataType,
        playerConfig: PlayerConfigOwner
    ): RefPlayerConfigBase? {
        return configAdapter.getPlayerConfig(adDataType, playerConfig)
    }
}
