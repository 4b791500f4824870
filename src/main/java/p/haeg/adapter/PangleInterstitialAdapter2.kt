/*
 * Sits between Pangle's interstitial loading and the publisher's load listener. On load, the local
 * listener keeps a weak reference to the ad and attaches the interaction listener. It then builds
 * a PangleInterstitialAdapter in the adapter's scope and forwards the load to the publisher on the
 * main thread. Errors go straight to the publisher, and interaction events drive the adapter's
 * display, click and close handling.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PangleInterstitialAdapter2(mediationParams: MediationParams) :
    AbstractAdHandler<PAGInterstitialAd>(mediationParams) {

    /**
     * Construction throws if the supplied listener is not a PAGInterstitialAdLoadListener.
     */
    private val adLoadListener = (mediationParams.listener as PAGInterstitialAdLoadListener)

    init {
        runLoadCycle()
    }

    override fun onShowAd() {}
    override fun onLoadAd() {}
    override fun registerListeners() {}

    private val localAdListener: PAGInterstitialAdLoadListener = object : PAGInterstitialAdLoadListener {
        override fun onAdLoaded(ad: PAGInterstitialAd) {
            resetAndRestart()
            adRef = WeakReference(ad)

            ad.setAdInteractionListener(interactionListener)

            val mediatorExtraData = buildExtraData(ad, null, null)
            mediatorExtraData.adSdk = AdSdk.PANGLE

            // If scope is null, neither the adapter is created nor the publisher's onAdLoaded is
            // called.
            scope?.launch {
                adNetworkHandler = PangleInterstitialAdapter(
                    AdParams(callbacks, mediatorExtraData, ad, dispatcher!!, listener)
                )
                adNetworkHandler?.onAdLoaded(ad)

                withContext(Dispatchers.Main) {
                    adLoadListener.onAdLoaded(ad)
                }
            }
        }

        override fun onError(code: Int, message: String) {
            adLoadListener.onError(code, message)
        }
    }

    override fun createAdObject(): PAGInterstitialAdLoadListener {
        return localAdListener
    }

    private val interactionListener = object : PAGInterstitialAdInteractionListener {
        override fun onAdDismissed() {
            adNetworkHandler?.onAdClosed()
        }

        override fun onAdShowed() {
            callbacks.block()
            adNetworkHandler?.displayAd(
                adRef?.get()
            )
        }

        override fun onAdClicked() {
            adNetworkHandler?.onAdClicked()
        }
    }

    /**
     * creativeId and excludedData are ignored. The tag is the referenced ad's mediaExtraInfo
     * "tag_id" when that value is a String, and a new Any() takes the place of a null view.
     */
    fun buildExtraData(view: PAGInterstitialAd?, creativeId: String?, excludedData: Any?): MediatorExtraData =
        MediatorExtraData(
            AdSdk.PANGLE,
            view ?: Any(),
            AdFormat.INTERSTITIAL,
            adRef?.get()?.mediaExtraInfo?.get("tag_id") as? String
        )
}
