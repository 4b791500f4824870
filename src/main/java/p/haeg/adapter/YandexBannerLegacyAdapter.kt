/*
 * Wraps a Yandex BannerAdView's event listener. The app's listener comes from mediationParams, and
 * the internal listener handed out by createAdObject forwards its events to it, also reporting
 * clicks to the event handler. On load, it restarts the load cycle and builds mediator data from
 * the view's own ad unit id. In the task's coroutine scope it then creates the network adapter,
 * shows its cached ad and reports the load unless checkAdapter stops it. The app's onAdLoaded is
 * sent only after that coroutine ends.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class YandexBannerLegacyAdapter(mediationParams: MediationParams) : AbstractAdHandler<BannerAdView>(mediationParams) {

    var externalListener: BannerAdEventListener? = null
    val internalListener: BannerAdEventListener
    init {
        // A listener of any other type leaves externalListener null, and every forward below is
        // then skipped.
        externalListener = mediationParams.adListener as? BannerAdEventListener
        runLoadCycle()

        internalListener = object : BannerAdEventListener {
            override fun onAdLoaded() {

                resetAndRestart()

                // With no view held, return exits onAdLoaded itself, so no adapter is created and
                // the app listener never hears of the load.
                val extraData = createMediatorExtraData(adRef.get() ?: return, null, null)
                adRef.get()?.let {
                    val params = createTask(it, extraData, "YandexMediationAdapter")
                    params.lifecycleHandle.launch {
                        // currentRequest is replaced inside the coroutine, so code that reads it
                        // before the job reaches this point sees the previous request.
                        currentRequest = AdNetworkFactory2.createAdapter(params)

                        if(checkAdapter(currentRequest, AdFormat.BANNER)){ return@launch }
                        currentRequest?.let {
                            tryShow(it.getCachedAd())
                            eventHandler?.onAdLoaded(it.getOrCreateReferent())
                        }
                    }.apply {
                        // The external onAdLoaded runs on the main thread once the job
                        // completes, whether it finished normally, returned early from
                        // checkAdapter or failed.
                        invokeOnCompletion {
                            CoroutineScopes.getSharedScope().launch(Dispatchers.Main) {
                                externalListener?.onAdLoaded()
                            }
                        }
                    }
                }
            }


            override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                ErrorLogger.error("Yandex onAdFailedToShow")
                externalListener?.onAdFailedToLoad(adRequestError)
            }

            override fun onAdClicked() {
                eventHandler?.onAdClicked()
                ErrorLogger.error("Yandex onAdClicked")
                externalListener?.onAdClicked()
            }

            override fun onImpression(impressionData: ImpressionData?) {
                ErrorLogger.error("Yandex onAdImpression")
                externalListener?.onImpression(impressionData)
            }

            override fun onLeftApplication() {
                externalListener?.onLeftApplication()
            }

            override fun onReturnedToApplication() {
                externalListener?.onReturnedToApplication()
            }
        }
    }

    override fun onLoadAd() {
    }
    override fun onShowAd() {
    }

    override fun createAdObject(): BannerAdEventListener? = internalListener

    override fun registerListeners() {
    }

    fun createMediatorExtraData(
        view: BannerAdView?,
        creativeId: String?,
        excludedData: Any?
    ): MediatorExtraData {
        // The id is taken from the view's ad info; callers must pass a non-null view, since the !!
        // below throws on null.
        adUnitId = view?.adInfo?.adUnitId
        val mediatorExtraData = MediatorExtraData(
            AdSdk.YANDEX,
            view!!,
            AdFormat.BANNER, adUnitId
        )
        return mediatorExtraData
    }
}
