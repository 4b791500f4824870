/*
 * Controls a Prebid rewarded VAST ad served through mediation. It wires up features that watch
 * Prebid's dialog and video classes, an ExoPlayer volume adapter and an end-card dialog lookup.
 * When the ad is displayed, it finds the InterstitialVideo by reflection on the lifecycle
 * coroutine, posts player-data and dialog events, and remembers the video's parent.
 * extractEndCardDialog later searches that parent once and then drops it. Player configs come from
 * an inner InterstitialHelper, which is released when the ad pauses.
 */
package p.haeg.adapter

import android.app.Activity
import android.app.Dialog
import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import org.prebid.mobile.rendering.interstitial.AdInterstitialDialog
import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo

internal class PrebidMediationRewardedVastAdNetwork(
    adNetworkParams: AdParams,
    private val reflectionIdParams: PrebidMediationRefIdParams,
) : BlockableAdController(
    adNetworkParams,
    AdFeaturesManager(createFeatures(adNetworkParams, reflectionIdParams)),
    false,
), PlayerConfigProvider {
    /**
     * Supplies the player config store and the player configs this class reports; it is released
     * on pause.
     */
    private val innerAdNetwork: InterstitialHelper =
        InterstitialHelper(adParams = adNetworkParams)

    init {
        // Runs after innerAdNetwork is assigned, because property initializers and init blocks run
        // in declaration order.
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    private fun disposeInnerAd() {
        innerAdNetwork.release()
    }

    companion object Statics {
        /**
         * Companion state is shared by every instance, so the parent stored by the most recently
         * displayed ad replaces any earlier one.
         */
        private var dialogRef: WeakReference<Any?>? = null
        /**
         * Index passed as arrayIndex to the end-card lookup; it is not changed anywhere in this
         * class.
         */
        private var dialogId = 1

        fun extractEndCardDialog(): Dialog? {
            return if (ClassChecker.isClassAvailable("org.prebid.mobile.rendering.interstitial.AdInterstitialDialog")) {
                // Searches the parent remembered by displayAd. The reference is cleared
                // afterwards, so a second call before the next display has no parent left to
                // search.
                val dialog = ReflectionUtils.findByRef<AdInterstitialDialog>(
                    reference = ReflectionId.PREBID_REWARDED_VAST_DIALOG_END_CARD,
                    expectedClass = AdInterstitialDialog::class.java,
                    parent = dialogRef?.get(),
                    arrayIndex = dialogId
                )
                dialogRef?.clear()
                dialogRef = null
                return dialog
            } else null
        }

        /**
         * Lives in the companion because its result feeds the superclass constructor, which runs
         * before any instance member exists.
         */
        private fun createFeatures(
            adNetworkParams: AdParams,
            reflectionIdParams: PrebidMediationRefIdParams,
        ) =
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                AdSdk.PREBID,
                arrayListOf(
                    "org.prebid.mobile.rendering.interstitial.AdInterstitialDialog",
                    "org.prebid.mobile.rendering.views.interstitial.InterstitialVideo",
                ),
                AdFormat.REWARDED,
                adNetworkParams.mediatorExtraData.mediationSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                ExoPlayerVolumeAdapter(
                    PlayerParams(
                        adNetworkParams.mediatorExtraData.mediationSdk,
                        AdFormat.REWARDED,
                        AdDataType.VAST,
                        adNetworkParams.lifecycleHandle,
                        reflectionIdParams.exoPlayer,
                        playerConfigOwner = PlayerConfigOwner.PREBID,
                    )
                ),
                Statics::extractEndCardDialog,
            )
    }

    override fun displayAd(adInfo: Any?) {
        // The ad is reported as displayed before the video search, which runs later on the
        // lifecycle coroutine.
        onAdDisplayed(adInfo)
        if (ClassChecker.isClassAvailable("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo")) {
            val videoAdCreativeData = getPlayerConfigStore().getPData()
            // Without player data from the config store, the video is not searched and no events
            // are posted.
            if (videoAdCreativeData != null) {
                getParams().lifecycleHandle.launch {
                    val matchVideo =
                        ReflectionUtils.findObjectResult(
                            reflectionIdParams.androidDialog,
                            InterstitialVideo::class.java,
                            adInfo,
                            videoAdCreativeData.vastMD
                        )
                    if (matchVideo != null) {
                        // Both events carry the same InterstitialVideo, and the data-ready event
                        // is posted first.
                        eventDispatcher.post(AdEvent.ON_AD_PLAYER_DATA_READY, matchVideo.obj)
                        eventDispatcher.post(AdEvent.ON_AD_DIALOG_DISPLAYED, matchVideo.obj)
                        // Stored weakly for extractEndCardDialog, so holding it does not keep the
                        // dialog parent alive.
                        dialogRef = WeakReference(matchVideo.parent)
                    }
                }
            }
        }
    }

    override fun onAdActivityDisplayed(activity: Activity?) {

    }

    override fun onPauseAd() {
        super.onPauseAd()
        // The inner helper is released on every pause, after the base pause handling has run.
        disposeInnerAd()
    }

    override fun getPlayerConfigStore(): AdNetworkConfig3 {
        return innerAdNetwork.getPlayerConfigStore()
    }

    override fun createAdAdapter(adInfo: Any?, mediatorExtraData: MediatorExtraData?) {
        // adapter is set to null when the params carry no in-app bidding data.
        adapter = getParams().inAppBidding?.let {
            PrebidAdWrapper(
                it,
                features?.params?.displayActivityClassNameList,
                dataExtractor = EventDispatchRunnable(getParams()),
                mediatorExtraData = mediatorExtraData,
                nativeFormatClass = AdType2.REWARDED_AD_VAST,
                eventBus = eventDispatcher
            )
        }
    }

    override fun getPlayerConfig(dataType: AdDataType, owner: PlayerConfigOwner) =
        innerAdNetwork.getPlayerConfig(dataType, owner)

    override fun getVerificationStatus() = VerificationStatus.DO_NOT_WAIT

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // The ad view is searched for a WebView only when web-view data is configured; a WebView
        // that is found is passed to adReporter through the callback.
        val videoAdCreativeData = getPlayerConfigStore().getWebViewData()
        if (videoAdCreativeData != null) {
            ReflectionUtils.findByRefWithCallback(
                reflectionIdParams.webView,
                WebView::class.java,
                adNetworkView, videoAdCreativeData.vastMD
            ) { adReporter.onWebViewFound(it) }
        }
    }

    override fun destroy() {
        super.destroy()
        // Clears the shared dialog reference, which also drops a reference set by another
        // instance.
        dialogRef?.clear()
        dialogRef = null
    }
}
