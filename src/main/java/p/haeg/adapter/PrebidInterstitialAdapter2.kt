/*
 * Adapts a Prebid interstitial to the base ad controller. The constructor configures features for
 * the AdActivity display class with a placeholder player muter. init starts the ad and copies the
 * handle's tag to the verifier. bindAd wraps the ad only when in-app bidding data is present.
 * Player config lookups go to an InterstitialHelper delegate, which is released when the ad
 * pauses. After load, if the config store has WebView data, an asynchronous search for the MRAID
 * WebView starts from the loaded view.
 */
package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

class PrebidInterstitialAdapter2(
    adParams: AdParams,
) : AdBaseController(
    adParams,
    AdFeaturesManager(
        FeaturesParams(
            eventBus = adParams.eventBus,
            coroutineScope = adParams.lifecycleHandle,
            adSdk = AdSdk.PREBID,
            displayActivityClassNameList = listOf("com.google.android.gms.ads.AdActivity"),
            presentationAdFormat = AdFormat.INTERSTITIAL,
            mediationSdk = adParams.mediatorExtraData.mediationSdk,
            adUnitId = adParams.mediatorExtraData.adUnitId,
            playerMuter = EmptyAdEventListener()
        )
    ),
    false
), PlayerConfigProvider {

    /**
     * Supplies both the player configs and the config store used after load.
     */
    private val delegate = InterstitialHelper(adParams)

    init {
        initAd(
            adParams.adView,
            adParams.mediatorExtraData,
            null,
            HtmlFileUrlEnricher(),
        )
        adParams.adHandle?.tag?.let { verifier.setTag(it) }
    }

    fun releaseDelegate() {
        delegate.release()
    }

    override fun bindAd(
        adView: Any?,
        mediatorExtraData: MediatorExtraData?
    ) {
        val bidding = getParams().inAppBidding
        adWrapper = if (bidding != null) {
            // The ad handle is cast unconditionally, so a handle that is not PrebidAdData throws
            // here.
            PrebidAdWrapper(
                inAppBidding = bidding,
                classNameList = features?.params?.displayActivityClassNameList,
                dataExtractor = getParams().adHandle as PrebidAdData,
                mediatorExtraData = mediatorExtraData,
                nativeFormatClass = null,
                eventBus = eventDispatcher
            )
        } else {
            // Without bidding data the wrapper is set to null, replacing any earlier one.
            null
        }
    }

    override fun onPauseAd() {
        super.onPauseAd()
        // The base pause handling runs first, then the delegate is released.
        releaseDelegate()
    }

    override fun getPlayerConfigStore(): AdNetworkConfig3 = delegate.getPlayerConfigStore()


    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // With no WebView data there is no search. When data is present, its `md` value limits how
        // deep the search goes below the loaded view.
        getPlayerConfigStore().getWebViewData()?.let {
            ReflectionUtils.findObjectAsync(
                type = AdObjectType.PREBID_GAM_INTERSTITIAL_MRAID_WEBVIEW,
                clazz = WebView::class.java,
                root = adNetworkView,
                maxDepth = it.md,
                callback = ViewCallback(
                    reporter = reporter
                )
            )
        }
    }

    override fun getPlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner,
    ): RefPlayerConfigBase? {
        return delegate.getPlayerConfig(adDataType, playerConfigOwner)
    }
}
