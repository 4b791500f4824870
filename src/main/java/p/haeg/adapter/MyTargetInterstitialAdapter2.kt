/*
 * Intercepts myTarget interstitial callbacks by supplying its own InterstitialAdListener as the ad
 * object, then forwards each event to the publisher's listener. onLoadAd picks that external
 * listener, preferring the one in mediationParams over the one already set on the ad. On load, the
 * adapter restarts its state and builds extra data. Then, in the coroutine scope, it creates the
 * network request and its handler before notifying the publisher on the main thread. Clicks,
 * dismissals and displays reach the handler first and the publisher after.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.ads.InterstitialAd
import com.my.target.common.models.IAdLoadingError
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("LABEL_NAME_CLASH")
class MyTargetInterstitialAdapter2 (private val mediationParams: MediationParams) :
    AbstractAdHandler<InterstitialAd>(mediationParams) {

    private var externalListener: InterstitialAd.InterstitialAdListener? = null

    init {
        initialize()
    }

    override fun onLoadAd() {
        externalListener =
            (mediationParams.adListener as? InterstitialAd.InterstitialAdListener) ?: adRef.get()?.listener
    }

    override fun onShowAd() {
    }

    private val mAdCallback = object : InterstitialAd.InterstitialAdListener {
        override fun onLoad(interstitialAd: InterstitialAd) {
            resetAndRestart()
            adRef = WeakReference(interstitialAd)
            val extras = createExtraData(interstitialAd, null, null)
            extras.setAdSdk(AdSdk.MYTARGET)
            // If scope is null the whole block is skipped, so neither the handler nor the
            // publisher's onLoad is reached for this load.
            scope?.launch {
                currentRequest = AdNetworkFactory2.createAdapter(
                    createTask(interstitialAd, extras, "MyTargetMediationAdapter")
                )
                adNetworkHandler = currentRequest?.getCachedAd()
                adNetworkHandler?.onAdLoaded(interstitialAd)
                withContext(Dispatchers.Main) {
                    externalListener?.onLoad(interstitialAd)
                }
            }
        }

        override fun onNoAd(
            iAdLoadingError: IAdLoadingError,
            interstitialAd: InterstitialAd
        ) {
            externalListener?.onNoAd(iAdLoadingError, interstitialAd)
        }

        override fun onClick(interstitialAd: InterstitialAd) {
            adNetworkHandler?.onAdClicked()
            externalListener?.onClick(interstitialAd)
        }

        override fun onDismiss(interstitialAd: InterstitialAd) {
            // The handler is told of the close and then stopped, both before the publisher hears
            // of the dismissal.
            adNetworkHandler?.onAdClosed()
            adNetworkHandler?.onStop()
            externalListener?.onDismiss(interstitialAd)
        }

        override fun onVideoCompleted(interstitialAd: InterstitialAd) {
            externalListener?.onVideoCompleted(interstitialAd)
        }

        override fun onDisplay(interstitialAd: InterstitialAd) {
            // callbacks.block() runs before the handler is told of the display. The handler then
            // gets the weakly held ad, which is null if it has already been collected.
            callbacks.block()
            adNetworkHandler?.displayAd(adRef.get())
            externalListener?.onDisplay(interstitialAd)
        }

        override fun onFailedToShow(interstitialAd: InterstitialAd) {

        }
    }

    override fun createExtraData(view: InterstitialAd, creativeId: String?, excludedData: Any?): MediatorExtraData {
        // The ad's source is stored in adUnitId, or an empty string when the ad has no source. The
        // same value is passed into the returned extra data.
        adUnitId = view.getAdSourceName()
        return MediatorExtraData(
            AdSdk.MYTARGET,
            view,
            AdFormat.INTERSTITIAL,
            adUnitId
        )
    }

    override fun createAdObject(): Any {
        return mAdCallback
    }

    override fun registerListeners() {

    }

    /**
     * Returns the ad source of the ad, or an empty string when there is none.
     */
    private fun InterstitialAd?.getAdSourceName(): String {
        return this?.adSource ?: ""
    }
}
