/*
 * Wraps a Yandex interstitial load so that internal listeners sit between the ad and the caller's
 * load listener. On load, the ad is held weakly and the internal event listener is attached. A
 * coroutine then builds the network adapter, whose cached ad receives show, click and dismiss
 * events. The caller hears of a successful load only after that coroutine ends, and the call is
 * made on the main thread. Load failures go straight to the caller.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import java.lang.ref.WeakReference
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class YandexInterstitialAdapter2(
	mediationParams: MediationParams,
) : AbstractAdHandler<InterstitialAd>(mediationParams) {

	@JvmField var loadListener: InterstitialAdLoadListener? = null
	val internalListener: InternalLoadListener
	val eventListener: InternalEventListener

	init {
		// A listener of another type leaves this null, so the caller's callbacks are skipped.
		loadListener = mediationParams.listener as? InterstitialAdLoadListener
		runLoadCycle()
		internalListener = InternalLoadListener()
		eventListener = InternalEventListener()
	}

	override fun onLoadStart() {
	}

	override fun onLoadAd() {
	}

	override fun getLoadListener(): InterstitialAdLoadListener?  {
		return internalListener
	}

	inner class InternalLoadListener : InterstitialAdLoadListener {

		override fun onAdLoaded(interstitialAd: InterstitialAd) {
			resetAndRestart()
			adRef = WeakReference(interstitialAd)
			interstitialAd.setAdEventListener(eventListener)
			val mediatorData =
				createMediatorData(
					adRef.get(),
					null,
					null)
			val params =
				createTask(interstitialAd, mediatorData, "YandexMediationAdapter")
			params.lifecycleHandle.launch {
				val mediatorState = AdNetworkFactory2.createAdapter(params)
				currentRequest = mediatorState
				// When checkAdapter returns true, the coroutine ends without setting
				// adNetworkHandler.
				if (checkAdapter(mediatorState, AdFormat.INTERSTITIAL)) return@launch
				adNetworkHandler = mediatorState!!.getCachedAd()
				adNetworkHandler?.onAdLoaded(mediatorState.getOrCreateReferent())
			}.invokeOnCompletion {
				CoroutineScopes.sharedScope.launch(Dispatchers.Main) {
					// The caller's onAdLoaded is sent on the main thread.
					loadListener?.onAdLoaded(interstitialAd)
				}
			}
		}

		override fun onAdFailedToLoad(adRequestError: AdRequestError) {
			loadListener?.onAdFailedToLoad(adRequestError)
		}
	}

	inner class InternalEventListener : InterstitialAdEventListener{

		override fun onAdShown() {
			// While adNetworkHandler is null, these forwarding calls do nothing.
			adNetworkHandler?.displayAd(adRef.get())
		}

		override fun onAdFailedToShow(adError: AdError) {
		}

		override fun onAdDismissed() {
			adNetworkHandler?.onAdClosed()
		}

		override fun onAdClicked() {
			adNetworkHandler?.onAdClicked()
		}

		override fun onAdImpression(impressionData: ImpressionData?) {
		}
	}

	override fun onAdLoadedEvent() {
	}

	/**
	 * This also stores the ad unit id from the ad info. A null view makes requireNonNull throw a
	 * NullPointerException.
	 */
	override fun createMediatorData(view: InterstitialAd?, creativeId: String?, excludedData: Any?): MediatorExtraData {
		this.adUnitId = view?.adInfo?.adUnitId
		return MediatorExtraData(
			AdSdk.YANDEX,
			Objects.requireNonNull(view),
			AdFormat.INTERSTITIAL,
			adUnitId
		)
	}
}
