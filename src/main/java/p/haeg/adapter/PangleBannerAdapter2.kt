/*
 * Wraps loading of a Pangle banner. The listener built in init receives the loaded PAGBannerAd,
 * keeps it through a weak reference and attaches the interaction listener. It then builds mediator
 * data and, on a coroutine, creates a PangleBannerAdapter handler and passes it the load before
 * notifying the app's own listener on the main thread. Load errors go straight to the app's
 * listener, and the ad's click, dismiss and show events are forwarded to the handler.
 * createAdObject hands out the internal listener.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.Objects

class PangleBannerAdapter2(
    mediationParams: MediationParams
) :
    AbstractAdHandler<PAGBannerAd>(mediationParams) {

    private lateinit var localAdListener: PAGBannerAdLoadListener
    /**
     * The app-supplied listener, cast from the mediation params; if that object is not a
     * PAGBannerAdLoadListener, construction fails with a ClassCastException.
     */
    private val bannerLoadListener: PAGBannerAdLoadListener =
        mediationParams.listener as PAGBannerAdLoadListener

    init {
        runLoadCycle()
        localAdListener = object : PAGBannerAdLoadListener {

            override fun onAdLoaded(bannerAd: PAGBannerAd) {
                resetAndRestart()
                // Must be set before createMediatorInfo on the next lines, which reads the tag id
                // through this reference with a non-null assertion.
                adRef = WeakReference(bannerAd)
                bannerAd.setAdInteractionListener(interactionListener)
                val extraData = createMediatorInfo(bannerAd, null, null)
                extraData.setAdSdk(AdSdk.PANGLE)
                // When scope is null the whole block is skipped, so no handler is created and the
                // app's listener is not told of the load.
                scope?.launch {
                    adNetworkHandler = PangleBannerAdapter(
                        AdParams(
                            callbacks,
                            extraData,
                            bannerAd,
                            Objects.requireNonNull(dispatcher),
                            listener
                        )
                    )
                    adNetworkHandler?.onAdLoaded(bannerAd)
                    // Ordering means the handler already knows the ad before the app's listener
                    // runs.
                    withContext(Dispatchers.Main) {
                        bannerLoadListener.onAdLoaded(bannerAd)
                    }
                }
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                bannerLoadListener.onError(errorCode, errorMessage)
            }

        }
    }

    override fun createAdObject(): PAGBannerAdLoadListener {
        return localAdListener
    }

    override fun onLoadAd() {}

    override fun onShowAd() {}

    override fun registerListeners() {}

    /**
     * Each event goes to whatever handler exists at that moment; events arriving before the
     * coroutine assigns adNetworkHandler are dropped by the null-safe calls.
     */
    private val interactionListener = object : PAGBannerAdInteractionListener {
        override fun onAdClicked() {
            adNetworkHandler?.onAdClicked()
        }

        override fun onAdDismissed() {
            adNetworkHandler?.onAdClosed()
        }

        override fun onAdShowed() {
            adNetworkHandler?.displayAd(adRef?.get())
        }

    }

    /**
     * The tag id comes from the ad held in adRef, not from view; a missing "tag_id" entry or a
     * non-String value gives null.
     */
    fun createMediatorInfo(view: PAGBannerAd?, creativeId: String?, excludedData: Any?): MediatorExtraData {
        val adObject = view ?: Any()
        return MediatorExtraData(
            AdSdk.PANGLE,
            adObject,
            AdFormat.BANNER,
            adRef!!.get()?.mediaExtraInfo?.get("tag_id") as? String
        )
    }

}
