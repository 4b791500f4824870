/*
 * Controls a Prebid rewarded VAST ad. Its feature manager watches the two Prebid interstitial
 * classes, adjusts volume through an ExoPlayer adapter and asks extractEndCardDialog for a
 * closable end card. Construction loads the rewarded config into shared companion state and
 * prepares the ad. On load, a WebView under the ad is handed to adReporter. On display, the
 * InterstitialVideo is found on a coroutine, player and dialog events are posted, and its parent
 * is kept weakly so the end-card lookup can start from it. The companion fields are shared by
 * every instance, so one instance's destroy or reload affects all of them.
 */
package p.haeg.adapter

import android.app.Activity
import android.app.Dialog
import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import org.prebid.mobile.rendering.interstitial.AdInterstitialDialog
import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo

internal class PrebidRewardedRenderingVastAdNetwork(
    adNetworkParams: AdParams
) : BlockableAdController(
    adNetworkParams,
    AdFeaturesManager(
        FeaturesParams(
            adNetworkParams.eventBus,
            adNetworkParams.lifecycleHandle,
            AdSdk.PREBID,
            listOf(
                "org.prebid.mobile.rendering.interstitial.AdInterstitialDialog",
                "org.prebid.mobile.rendering.views.interstitial.InterstitialVideo"
            ),
            AdFormat.REWARDED,
            adNetworkParams.mediatorExtraData.mediationSdk,
            adNetworkParams.mediatorExtraData.adUnitId,
            ExoPlayerVolumeAdapter(
                PlayerParams(
                    AdSdk.PREBID,
                    AdFormat.REWARDED,
                    AdDataType.VAST,
                    adNetworkParams.lifecycleHandle,
                    AdObjectType.PREBID_REWARDED_VAST_EXOPLAYER
                )
            ),
            getForegroundClosableObject = { extractEndCardDialog() }
        )
    ),
    false
) {
    companion object {
        var rewardedAd: PrebidRewardedAd? = null
        var endCardViewRef: WeakReference<Any>? = null

        /**
         * Returns null when the Prebid dialog class is absent. endCardViewRef is cleared after
         * each lookup, so a second call searches without a root until onAdDisplayed stores a new
         * parent.
         */
        private fun extractEndCardDialog(): Dialog? {
            if (!ClassChecker.isClassAvailable("org.prebid.mobile.rendering.interstitial.AdInterstitialDialog")) return null

            val dialog = ReflectionUtils.findInstance(
                type = AdObjectType.PREBID_REWARDED_VAST_DIALOG_END_CARD,
                resultClass = AdInterstitialDialog::class.java,
                rootInstance = endCardViewRef?.get(),
                vastMD = rewardedAd?.details?.vastMD
            )

            endCardViewRef?.clear()
            endCardViewRef = null

            return dialog
        }
    }

    init {
        loadRewardedAd()
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    // The cast is to the non-null PrebidRewardedAd type, so it throws when the registry returns
    // null or another config type. Because init calls this, construction fails in that case.
    private fun loadRewardedAd() {
        rewardedAd = AdRegistry.getInstance().getConfig(
            AdSdk.PREBID,
            AdFormat.REWARDED
        ) as PrebidRewardedAd
    }

    override fun onAdActivityDisplayed(activity: Activity?) {}

    override fun onAdDisplayed(adNetworkView: Any?) {
        super.onAdDisplayed(adNetworkView)
        // Guards the InterstitialVideo class reference below, so that reference is only reached
        // when Prebid's rendering classes are present.
        if (ClassChecker.isClassAvailable("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo")) {
            rewardedAd?.details?.let { rewardedAdDetails ->
                getParams().lifecycleHandle.launch {
                    val dialogResult = ReflectionUtils.findObjectResult(
                        AdObjectType.PREBID_REWARDED_VAST_DIALOG,
                        InterstitialVideo::class.java,
                        adNetworkView,
                        rewardedAdDetails.vastMD
                    )

                    // Both events carry the same found object, with player data posted first. The
                    // parent is stored only when a result is found; otherwise any earlier
                    // endCardViewRef stays.
                    if (dialogResult != null) {
                        eventDispatcher.post(
                            AdEvent.ON_AD_PLAYER_DATA_READY,
                            dialogResult.obj
                        )
                        eventDispatcher.post(
                            AdEvent.ON_AD_DIALOG_DISPLAYED,
                            dialogResult.obj
                        )
                        endCardViewRef = WeakReference(dialogResult.parent)
                    }
                }
            }
        }
    }

    override fun onPauseAd() {
        super.onPauseAd()
        // Replaces the shared rewardedAd with a fresh registry lookup after pausing.
        loadRewardedAd()
    }


    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // A WebView found under the loaded view is passed to adReporter.onWebViewFound through the
        // callback.
        rewardedAd?.rewardedDetails?.let { rewardedAdDetails ->
            ReflectionUtils.findInstanceWithCallback(
                type = AdObjectType.PREBID_REWARDED_VAST_WEBVIEW,
                resultClass = WebView::class.java,
                rootInstance = adNetworkView,
                vastMD = rewardedAdDetails.vastMD,
                mediatorExtraData = adReporter::onWebViewFound
            )
        }
    }

    // features may be null, in which case the wrapper gets a null activity class list.
    override fun createAdAdapter(adNetworkView: Any?, extraData: MediatorExtraData?) {
        adapter = PrebidAdWrapper(
            AdapterWrapper(adNetworkView),
            features?.params?.displayActivityClassNameList,
            AdViewChecker(getParams()),
            extraData,
            AdType2.REWARDED_AD_VAST,
            eventDispatcher
        )
    }

    // Clears the companion reference, which other live instances also read.
    override fun destroy() {
        super.destroy()
        endCardViewRef?.clear()
        endCardViewRef = null
    }
}
