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
    adParams = adParams,
    featuresManager = AdFeaturesManager(
        FeaturesParams(
            eventBus = adParams.eventBus,
            lifecycleHandle = adParams.lifecycleHandle,
            baseSdk = AdSdk.PREBID,
            activityClassNames = listOf("com.google.android.gms.ads.AdActivity"),
            currentAdFormat = AdFormat.INTERSTITIAL,
            mediationSdk = MediationSdkResolver.resolve(adParams),
            externalAdUnitId = adParams.mediatorExtraData.adUnitId,
            eventActions = EmptyAdEventListener()
        )
    ),
    fetchBackupAdParams = false
), PlayerConfigProvider {

    private val delegate = InterstitialHelper(adParams)

    init {
        initAd(
            adParams.adView,
            adParams.mediatorExtraData,
            null,
            htmlFileUrlLoader = HtmlFileUrlEnricher(),
        )
        // Copies the handle's tag onto the controller; a null handle leaves the tag null.
        adController.tag = adParams.adHandle?.tag
    }

    fun releaseDelegate() {
        delegate.release()
    }

    override fun bindAd(
        adView: Any?,
        mediatorExtraData: MediatorExtraData?
    ) {
        val bidding = adParams.bidding
        // Without bidding data there is no wrapper, so later ad handling has no PrebidAdWrapper to
        // work with.
        adWrapper = if (bidding != null) {
            PrebidAdWrapper(
                baseAdWrapper = bidding,
                displayActivityClassNameList = featuresManager?.params?.displayActivityClassNameList,
                adObjectData = adParams.adHandle as PrebidAdData,
                mediatorExtraData = mediatorExtraData,
                null,
                eventBus = eventBus
            )
        } else {
            null
        }
    }

    override fun onPauseAd() {
        super.onPauseAd()
        // Pausing also releases the delegate, so its config is not expected to stay usable
        // afterwards.
        releaseDelegate()
    }

    override val playerConfigStore: AdNetworkConfig3
        get() = delegate.config


    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // The WebView is looked up only when the player config carries webViewData; otherwise
        // nothing is reflected.
        playerConfigStore.webViewData?.let {
            ReflectionUtils.reflectCall(
                methodName = AdObjectType.PREBID_GAM_INTERSTITIAL_MRAID_WEBVIEW,
                returnType = WebView::class.java,
                target = adNetworkView,
                methodDescriptor = it.md,
                resultCallback = ViewCallback(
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
