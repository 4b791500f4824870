/*
 * Intercepts a MyTarget banner view's listener. onLoadAd saves the publisher's listener and
 * onShowAd puts the single internal listener on the view. That listener registers each loaded
 * creative with a new network handler on the handler's scope, then forwards every event to the
 * saved listener. Construction calls initialize once internalListener exists.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.ads.MyTargetView
import com.my.target.common.models.IAdLoadingError
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Mediation handler for MyTarget banner ads, built around [MyTargetView].
 */
internal class MyTargetBannerHandler(val mediationParams: MediationParams) :
    AbstractAdHandler<MyTargetView>(mediationParams) {

    /**
     * The publisher's listener as saved in onLoadAd; while null, events stop at this handler.
     */
    private var userListener: MyTargetView.MyTargetViewListener? = null
    /**
     * Created once and reused, so the same listener is installed on the view and returned as the
     * ad object.
     */
    private var internalListener: MyTargetView.MyTargetViewListener? = getInternalAdListener()

    init {
        // Property initialisers run first, so internalListener is already built when initialize
        // runs.
        initialize()
    }

    /** Keeps the view's current listener so events can be forwarded to it. */
    override fun onLoadAd() {
        // Captured before onShowAd replaces it; if onShowAd runs first, the internal listener
        // would be captured and forward to itself.
        userListener = adRef?.get()?.listener
    }

    /** Installs the internal listener on the view. */
    override fun onShowAd() {
        // Nothing is installed when the view was never set or has been collected.
        val myTargetView = adRef?.get() ?: return
        myTargetView.listener = internalListener
    }

    /**
     * The listener, not the view, serves as the ad object.
     */
    override fun createAdObject(): Any? = internalListener

    override fun registerListeners() {
        // no-op
    }

    private fun getInternalAdListener(): MyTargetView.MyTargetViewListener {
        return object : MyTargetView.MyTargetViewListener {
            override fun onLoad(view: MyTargetView) {
                try {
                    // Each load restarts tracking, because a banner view can load new creatives
                    // repeatedly.
                    resetAndRestart()
                    // adRef is replaced by each loaded view, so later shows and displays use the
                    // newest one.
                    adRef = WeakReference(view)
                    // adUnitId is set as a side effect of this call.
                    val extraData = createAdWrapper(view, null, null)
                    extraData.setAdSdk(AdSdk.MYTARGET)
                    scope?.let { scope ->
                        scope.launch {
                            // The non-null assertion throws inside the coroutine, outside this
                            // try, so the user callback is skipped if createRequest returns null.
                            val request = createTask(view, extraData, "MyTargetMediationAdapter")!!
                            // The content handle, as MyTargetBannerAdapter gives a banner through a mediation.
                            request.adHandle = NoOpAdHandler(AdFormat.BANNER)
                            // Each load gets a new network handler, replacing the one from the
                            // previous creative.
                            setAdNetworkHandler(MyTargetBannerNetworkHandler(request))
                            adNetworkHandler?.onAdLoaded(view)
                            withContext(Dispatchers.Main) {
                                // User callbacks are delivered on the main thread after the
                                // mediated ad is registered.
                                userListener?.onLoad(view)
                            }
                        }
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                    // Any failure still forwards onLoad so the publisher's flow continues.
                    userListener?.onLoad(view)
                }
            }

            override fun onNoAd(reason: IAdLoadingError, view: MyTargetView) {
                // A failed load is only forwarded; no handler state changes.
                userListener?.onNoAd(reason, view)
            }

            override fun onShow(view: MyTargetView) {
                // callbacks.block() runs before displayAd, and only then does the publisher hear
                // of the show.
                callbacks.block()
                // displayAd gets the stored weak view, which is null if it has been collected.
                adNetworkHandler?.displayAd(adRef?.get())
                userListener?.onShow(view)
            }

            override fun onClick(view: MyTargetView) {
                // The click is recorded on the handler before it reaches the publisher.
                adNetworkHandler?.onAdClicked()
                userListener?.onClick(view)
            }
        }
    }

    override fun createAdWrapper(
        view: MyTargetView, creativeId: String?, excludedData: Any?
    ): MediatorExtraData {
        // The class simple name is used as the ad unit id.
        adUnitId = view.javaClass.simpleName
        // Reported as BANNER, matching the banner views this handles.
        return MediatorExtraData(AdSdk.MYTARGET, view, AdFormat.BANNER, adUnitId)
    }
}
