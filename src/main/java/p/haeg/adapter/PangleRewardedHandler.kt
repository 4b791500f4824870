/*
 * Intercepts Pangle rewarded-ad loads before they reach the publisher's load listener, which the
 * constructor takes from the params before calling runLoadCycle. A loaded ad is kept weakly, given
 * the interaction listener and wrapped with extra data. Then a PangleRewardedAdapter becomes the
 * network handler and hears of the load before the publisher does. Shown, clicked and dismissed
 * events then go to that handler.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PangleRewardedHandler(mediationParams: MediationParams) :
    AbstractAdHandler<PAGRewardedAd>(mediationParams) {
    private var loadListener: PAGRewardedAdLoadListener

    init {
        // The cast throws if the listener is of another type.
        loadListener = mediationParams.listener as PAGRewardedAdLoadListener
        runLoadCycle()
    }

    override fun onLoadAd() {
        // not needed
    }

    override fun onShowAd() {
        // not needed
    }

    override fun createAdObject(): PAGRewardedAdLoadListener {
        return localAdListener
    }

    private val localAdListener = object : PAGRewardedAdLoadListener {

        override fun onAdLoaded(rewardedAd: PAGRewardedAd) {
            resetAndRestart()
            // Must be set before buildAdWrapper below, which dereferences adRef with !!.
            adRef = WeakReference(rewardedAd)
            rewardedAd.setAdInteractionListener(interactionListener)
            val extraData = buildAdWrapper(rewardedAd, null, null)
            extraData.adSdk = AdSdk.PANGLE
            scope?.launch {
                setAdNetworkHandler(PangleRewardedAdapter(AdParams(callbacks, extraData, rewardedAd, dispatcher!!, listener)))
                // The adapter is notified before the publisher's listener, in the same coroutine.
                adNetworkHandler?.onAdLoaded(rewardedAd)
                // the publisher's listener is notified on the main thread
                withContext(Dispatchers.Main) {
                    loadListener.onAdLoaded(rewardedAd)
                }
            }
        }

        override fun onError(code: Int, message: String) {
            // Load errors bypass the adapter and reach the publisher directly.
            loadListener.onError(code, message)
        }

    }

    override fun registerListeners() {
        // interaction listener is registered through setAdInteractionListener method
    }

    val interactionListener: PAGRewardedAdInteractionListener = object : PAGRewardedAdInteractionListener {
        override fun onAdShowed() {
            callbacks.block()
            // adRef?.get() gives null once the ad has been collected.
            adNetworkHandler?.displayAd(adRef?.get())
        }

        override fun onAdClicked() {
            adNetworkHandler?.onAdClicked()
        }

        override fun onAdDismissed() {
            adNetworkHandler?.onAdClosed()
        }

        override fun onUserEarnedReward(p0: PAGRewardItem?) {
        }

        override fun onUserEarnedRewardFail(p0: Int, p1: String?) {
        }

    }

    fun buildAdWrapper(
        view: PAGRewardedAd?,
        creativeId: String?,
        excludedData: Any?
    ): MediatorExtraData {
        // The tag id comes from the stored ad, not from view, and is null when it is missing or
        // not a String.
        return MediatorExtraData(
            AdSdk.PANGLE,
            view ?: Any(),
            AdFormat.REWARDED,
            adRef!!.get()?.mediaExtraInfo?.get("tag_id") as? String
        )
    }
}
