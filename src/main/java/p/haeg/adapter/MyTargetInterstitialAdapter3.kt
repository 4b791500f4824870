/*
 * Controls an interstitial ad from one network: it builds the feature manager and player handler
 * the base controller needs, wraps the shown ad and reports display events. The companion holds
 * the network's interstitial config, loaded from the registry when the class initializes and
 * reloaded on each pause; the player handler and the WebView poller both read it. On display, the
 * base display runs first, then a poller looks in the shown view for the MRAID WebView and passes
 * it to the reporter. Once the ad's activity appears, a video creative posts a player-data-ready
 * event, and on load the ad is reported as not verified, to be validated on display.
 */
package p.haeg.adapter

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.Objects
import kotlinx.coroutines.Dispatchers

class MyTargetInterstitialAdapter3(adNetworkParams: AdParams) :
    AdBaseController(adNetworkParams, createAdConfig(adNetworkParams), false) {

    companion object Factory {

        /**
         * Shared by every instance; null when the registry has no config of this type for the
         * network's interstitial format, and then loadWebView polls nothing.
         */
        private var adNetworkInstance: MyTargetInterstitialConfig? = null

        /**
         * Runs when the class is first initialized, so the config is already loaded when the
         * constructor calls createAdConfig.
         */
        init {
            loadAdNetworkInstance()
        }

        /**
         * The activity class name listed here is what bindAd reads back through features.params
         * for the wrapper.
         */
        fun createAdConfig(adNetworkParams: AdParams): AdFeaturesManager {
            val params = FeaturesParams(
                eventBus = adNetworkParams.eventBus,
                coroutineScope = adNetworkParams.lifecycleHandle,
                adSdk = AdSdk.MYTARGET,
                displayActivityClassNameList = listOf("com.my.target.common.MyTargetActivity"),
                presentationAdFormat = AdFormat.INTERSTITIAL,
                mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                playerMuter = createRenderConfig(adNetworkParams)
            )
            return AdFeaturesManager(params)
        }

        fun loadAdNetworkInstance() {
            adNetworkInstance = AdRegistry.getInstance().getAdNetworkConfig(
                adSdk = AdSdk.MYTARGET,
                adFormat = AdFormat.INTERSTITIAL
            ) as? MyTargetInterstitialConfig
        }

        /**
         * The handler gets the config reference held at build time, possibly null; a later reload
         * assigns a new value to the companion field but doesn't change what this handler was
         * given.
         */
        fun createRenderConfig(adNetworkParams: AdParams): ExoPlayerAdHandler {
            return ExoPlayerAdHandler(
                config = adNetworkInstance,
                playerParams = PlayerParams(
                    adSdk = AdSdk.MYTARGET,
                    adFormat = AdFormat.INTERSTITIAL,
                    adDataType = AdDataType.MRAID,
                    lifecycleHandle = adNetworkParams.lifecycleHandle,
                    adObjectType = AdObjectType.UNCACHEABLE,
                    mainDispatcher = Dispatchers.Main,
                    ioDispatcher = Dispatchers.IO,
                    name = MyTargetInterstitialAdapter3::class.java.name,
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }
    }

    /**
     * Binding starts in the constructor, after the base controller has been built with the feature
     * manager.
     */
    init {
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    // Polls the displayed ad for its MRAID WebView and hands it to the reporter once found
    fun loadWebView(webView: Any?) {
        adNetworkInstance?.getDynamicPollerConfig()?.let {
            // The poller timings come from the config: initial delay, timeout and delay
            // multiplier, in that order.
            DynamicPoller.create2(
                dynamicPollerParams = PollerParams(
                    it.getInitialDelayMS(), it.getTimeoutMS(), it.getDelayMultiplier(),
                    getAdNetworkParams().lifecycleHandle, "fn", "fn"
                ),
                content = {
                    ReflectionUtils.findObjectByType(
                        AdObjectType.MYTARGET_INTERSTITIAL_MRAID_WV,
                        WebView::class.java,
                        webView,
                        adNetworkInstance?.genericConfig?.getMd()
                    )
                },
                callback = { createdTracker ->
                    reporter.onWebViewFound(createdTracker)
                }
            )
        }
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Both values are needed for the wrapper; if either is null, adWrapper keeps whatever it
        // held before.
        if (adView == null || mediatorExtraData == null) return

        adWrapper = InterstitialAdWrapper(
            adObject = adView,
            classNameList = features?.params?.displayActivityClassNameList,
            adFormat = AdFormat.INTERSTITIAL,
            mediatorExtraData = mediatorExtraData,
            extractor = getAdNetworkParams().adHandle as InterstitialAdContent,
            eventBus = eventDispatcher
        )

    }

    override fun displayAd(view: Any?) {
        // The base display runs first, and polling starts only for a non-null view.
        super.displayAd(view)
        if (view != null) {
            loadWebView(view)
        }
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        if (activity != null) {
            (adWrapper.getTracker() as? InterstitialAdContent)?.getCreativeType()?.let { type ->
                if (type == CreativeType.VIDEO) {
                    eventDispatcher.post(AdEvent.ON_AD_PLAYER_DATA_READY, type)
                }
            }
        }
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // requireNonNull throws NullPointerException when the ad unit id is null, so this report
        // needs one to be set.
        getAdNetworkParams().eventsBridge?.onAdNotVerified(
            AdBlockEvent(
                adFormat = AdFormat.INTERSTITIAL,
                adUnitId = Objects.requireNonNull(getAdNetworkParams().mediatorExtraData.adUnitId),
                adObject = getAdNetworkParams().mediatorExtraData.adObject,
                adSdk = AdSdk.MYTARGET,
                creativeId = adWrapper?.formatAdInfo(null),
                adListener = getAdNetworkParams().publisherEventsBridge,
                notVerifyReason = DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
            )
        )
    }

    override fun onPauseAd() {
        super.onPauseAd()
        // The reload replaces the config shared by all instances, so later polls see the
        // registry's current config.
        Factory.loadAdNetworkInstance()
    }


}
