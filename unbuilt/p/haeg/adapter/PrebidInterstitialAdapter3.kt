/*
 * Tracks a Prebid interstitial. The constructor registers its features with the Prebid dialog
 * class name, loads the interstitial config from AdRegistry and initialises the base controller.
 * On display it posts ON_AD_DISPLAYED and, if the Prebid dialog class is loaded, posts the
 * resolved dialog; on load it passes the resolved WebView to the reporter. destroy() ends by
 * unregistering the dialog force-close handler.
 */
package p.haeg.adapter

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.prebid.mobile.rendering.interstitial.AdInterstitialDialog
import unnamed.ls6

class PrebidInterstitialAdapter3(adNetworkParams: AdParams) :
    AdBaseController(
        adNetworkParams,
        AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                AdSdk.PREBID,
                listOf("org.prebid.mobile.rendering.interstitial.AdInterstitialDialog"),
                AdFormat.INTERSTITIAL,
                ls6.d(adNetworkParams),
                adNetworkParams.mediatorExtraData.adUnitId,
                EmptyAdEventListener(),
            )
        ),
        hasDirectVisibilityAdapter = false
    ) {

    /**
     * Declared above the init block, so its null initialiser runs first and the result of
     * loadInterstitialAd is not overwritten.
     */
    @JvmField
    var interstitialAd: InterstitialAdConfig? = null
    @JvmField
    val dialogHelper: DefaultPrebidDialogForceCloseHandler<PrebidInterstitialAdapter3> =
        DefaultPrebidDialogForceCloseHandler(adNetworkParams)

    init {
        loadInterstitialAd()
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, HtmlFileUrlEnricher())
    }

    override fun release() {
        dialogHelper.unregister()
    }


    fun loadInterstitialAd() {
        // The cast throws if the registry returns null or an object that is not an
        // InterstitialAdConfig.
        interstitialAd =
            AdRegistry.getInstance().getAdapter(AdSdk.PREBID, AdFormat.INTERSTITIAL) as InterstitialAdConfig
    }

    override fun displayAd(view: Any?) {
        attachAdData(adParams.mediatorExtraData.adObject)
        eventBus.post(AdEvent.ON_AD_DISPLAYED, view)

        if (ClassChecker.isClassLoaded("org.prebid.mobile.rendering.interstitial.AdInterstitialDialog")) {
            // Nothing is resolved when the config has no dialog details.
            interstitialAd?.getDialogDetails()?.let { details ->
                ReflectionUtils.resolveObject(
                    AdObjectType.PREBID_INTERSTITIAL_MRAID_DIALOG,
                    AdInterstitialDialog::class.java,
                    view,
                    details.md
                ) { dialog ->
                    notifyDialogDisplayed(this, dialog)
                }
            }
        }
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
    }

    /**
     * The config is fetched from AdRegistry again on every pause.
     */
    override fun onPauseAd() {
        super.onPauseAd()
        loadInterstitialAd()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        interstitialAd?.getWebViewDetails()?.let { details ->
            ReflectionUtils.resolveObject(
                AdObjectType.PREBID_INTERSTITIAL_MRAID_WEBVIEW,
                WebView::class.java,
                adNetworkView,
                details.md
            ) { view ->
                reporter.processWebView(view)
            }
        }
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        val inAppBidding = PrebidInAppBidding(adView)
        // The cast of adHandle throws unless the params carry a PrebidAdData.
        adWrapper = PrebidAdWrapper(
            inAppBidding,
            featuresManager?.params?.getDisplayActivityClassNameList(),
            adParams.adHandle as PrebidAdData,
            mediatorExtraData,
            null,
            eventBus
        )
    }

    override fun destroy() {
        // The base controller is torn down before the dialog handler is unregistered.
        super.destroy()
        release()
    }

    companion object {
        @JvmStatic
        fun notifyDialogDisplayed(
            adapter: PrebidInterstitialAdapter3,
            dialog: AdInterstitialDialog?
        ) {
            // A null dialog is ignored, so no ON_AD_DIALOG_DISPLAYED event is posted.
            if (dialog == null) {
                return
            }
            adapter.eventBus.post(AdEvent.ON_AD_DIALOG_DISPLAYED, dialog)
        }
    }
}
