/*
 * Tracks a myTarget RewardedAd by standing in as its RewardedAdListener, which createAdObject
 * returns. Each callback is fed to the ad network handler where one applies, then passed on to the
 * publisher's listener. On load it stores a weak reference to the ad and builds mediator data. In
 * a coroutine it then creates a task and handler before notifying the publisher on the main
 * thread. onLoadAd captures the publisher's listener from the mediation params, or otherwise from
 * the ad's current listener.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.ads.Reward
import com.my.target.ads.RewardedAd
import com.my.target.common.models.IAdLoadingError
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RewardedMediationAdapter(private val mediationParams: MediationParams) :
    AbstractAdHandler<RewardedAd>(mediationParams) {

    private var userListener: RewardedAd.RewardedAdListener? = null

    init {
        // Kotlin runs initializers in declaration order, so adListener below is still unassigned
        // while initialize runs.
        initialize()
    }

    private val adListener = object : RewardedAd.RewardedAdListener {
        override fun onLoad(ad: RewardedAd) {
            // State is reset before the new ad is stored, so callbacks from the previous ad's
            // handler do not mix with this one.
            resetAndRestart()
            adRef = WeakReference(ad)
            val adInfo = buildAdInfo(ad, null, null)
            adInfo.setAdSdk(AdSdk.MYTARGET)
            // If scope is null, nothing in this block runs, including the publisher's onLoad.
            scope?.launch {
                val request = createTask(ad, adInfo, "MyTargetMediationAdapter")
                // The content handle, as MyTargetAdapter gives it to an ad through a mediation.
                request.adHandle = NoOpAdHandler(AdFormat.REWARDED)
                setAdNetworkHandler(NimbusAdData(request!!))
                adNetworkHandler?.onAdLoaded(ad)
                // The publisher's listener is notified on the main thread
                withContext(Dispatchers.Main) {
                    userListener?.onLoad(ad)
                }
            }
        }

        // No-ad and reward are forwarded only to the publisher, without any handler call.
        override fun onNoAd(error: IAdLoadingError, ad: RewardedAd) {
            userListener?.onNoAd(error, ad)
        }

        override fun onReward(reward: Reward, ad: RewardedAd) {
            userListener?.onReward(reward, ad)
        }

        fun onFailedToShow(ad: RewardedAd) {
        }

        override fun onDisplay(ad: RewardedAd) {
            // Callbacks are blocked before the handler sees the display; displayAd gets the weakly
            // held ad, which is null if that ad has been collected.
            callbacks.block()
            adNetworkHandler?.displayAd(adRef.get())
            userListener?.onDisplay(ad)
        }

        override fun onDismiss(ad: RewardedAd) {
            // Closing is reported before stopping the handler, and the publisher is told last.
            adNetworkHandler?.onAdClosed()
            adNetworkHandler?.onStop()
            userListener?.onDismiss(ad)
        }

        override fun onClick(ad: RewardedAd) {
            adNetworkHandler?.onAdClicked()
            userListener?.onClick(ad)
        }
    }

    override fun registerListeners() {
        // No listeners to register
    }

    override fun onLoadAd() {
        // A publisher listener of another type is ignored in favour of the ad's own listener; if
        // adRef holds no ad either, userListener becomes null and callbacks go no further than the
        // handler.
        userListener = mediationParams.publisherListener as? RewardedAd.RewardedAdListener
            ?: adRef.get()?.listener
    }

    override fun onShowAd() {
    }

    override fun buildAdInfo(
        view: RewardedAd,
        creativeId: String?,
        excludedData: Any?,
    ): MediatorExtraData {
        // As a side effect this sets adUnitId to the ad's source, or "" when the ad has none; the
        // format is given as INTERSTITIAL.
        adUnitId = getAdSourceName(view)
        return MediatorExtraData(AdSdk.MYTARGET, view, AdFormat.INTERSTITIAL, adUnitId)
    }

    override fun createAdObject(): Any {
        return adListener
    }

    private fun getAdSourceName(ad: RewardedAd?): String = ad?.adSource ?: ""
}
