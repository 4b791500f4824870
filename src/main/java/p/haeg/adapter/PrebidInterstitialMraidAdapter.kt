/*
 * bindAd wraps the in-app bidding data into a PrebidAdWrapper. onAdLoaded then searches the ad
 * view for the WebView, and displayAd searches it for the dialog. Both searches run in the
 * background with the depth from the config store. networkHelper owns that store and the player
 * configs, and dialogHelper owns the force-close handling. destroy releases both after the base
 * class.
 */
package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.prebid.mobile.rendering.interstitial.AdInterstitialDialog

/**
 * Controller of a Prebid MRAID interstitial served through a mediation (AdMob, MAX), the MRAID
 * counterpart of PrebidInterstitialVideoAdapter: the interstitial's dialog and WebView are found
 * under the mediation's reflection ids, as deep as the Prebid config of the format says (its
 * "a_dialog" and "wv" depths), and the ad's bid data is the tracker that the factory put in the
 * params.
 */
internal class PrebidInterstitialMraidAdapter(
    adNetworkParams: AdParams,
    private val reflectionIds: PrebidMediationRefIdParams
) : AdBaseController(
    adNetworkParams,
    AdFeaturesManager(
        FeaturesParams(
            adNetworkParams.eventBus,
            adNetworkParams.lifecycleHandle,
            AdSdk.PREBID,
            listOf("org.prebid.mobile.rendering.interstitial.AdInterstitialDialog"),
            AdFormat.INTERSTITIAL,
            adNetworkParams.mediatorExtraData.mediationSdk,
            adNetworkParams.mediatorExtraData.adUnitId
        )
    ),
    false
), PlayerConfigProvider {

    /**
     * Single source of the config store and the player configs, so the lookups here and
     * PlayerConfigProvider callers see the same config.
     */
    private val networkHelper = InterstitialHelper(adNetworkParams)

    /** Closes the interstitial's dialog when the ad is force closed; unregistered in destroy. */
    private val dialogHelper = DefaultPrebidDialogForceCloseHandler(adNetworkParams)

    init {
        // Runs after networkHelper and dialogHelper are set, since Kotlin runs property
        // initializers and init blocks in declaration order.
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, HtmlFileUrlEnricher())
    }

    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without bidding data there is no wrapper; the cast throws if the params' data is not the
        // factory's tracker.
        adWrapper = getParams().inAppBidding?.let {
            PrebidAdWrapper(
                it,
                features?.params?.displayActivityClassNameList,
                getParams().adData as PrebidAdData,
                mediatorExtraData,
                null,
                eventDispatcher
            )
        }
    }

    /**
     * After the display is reported, the interstitial's dialog is looked up and reported as
     * displayed once found.
     */
    override fun displayAd(adNetworkView: Any?) {
        super.displayAd(adNetworkView)
        // When the app lacks the Prebid dialog class, no lookup runs and no dialog event is
        // posted, so AdInterstitialDialog is referenced below only when the class exists.
        if (!ClassChecker.isClassAvailable("org.prebid.mobile.rendering.interstitial.AdInterstitialDialog")) return
        // No dialog config means no search. The path is kept under the mediation's dialog id, and
        // the event is posted on the main thread only if a dialog is found.
        getPlayerConfigStore().getADialog()?.let { details ->
            ReflectionUtils.resolveObject(
                reflectionIds.androidDialog,
                AdInterstitialDialog::class.java,
                adNetworkView,
                details.md
            ) { dialog -> eventDispatcher.post(AdEvent.ON_AD_DIALOG_DISPLAYED, dialog) }
        }
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // Runs once the ad has loaded and keys its path under the mediation's WebView id; without
        // WebView config nothing is searched, and the reporter hears only of a WebView that was
        // found.
        getPlayerConfigStore().getWebViewData()?.let { details ->
            ReflectionUtils.resolveObject(
                reflectionIds.webView,
                WebView::class.java,
                adNetworkView,
                details.md
            ) { webView -> reporter.onWebViewFound(webView) }
        }
    }

    override fun getPlayerConfigStore(): AdNetworkConfig3 = networkHelper.getPlayerConfigStore()

    /**
     * Delegates like getPlayerConfigStore, so player configs come from the same helper.
     */
    override fun getPlayerConfig(adDataType: AdDataType, playerConfig: PlayerConfigOwner): RefPlayerConfigBase? =
        networkHelper.getPlayerConfig(adDataType, playerConfig)

    override fun destroy() {
        super.destroy()
        dialogHelper.unregister()
        networkHelper.release()
    }
}
