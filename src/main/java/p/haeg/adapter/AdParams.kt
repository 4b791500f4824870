/*
 * Holds the per-ad state that resolvers and adapters share: the mediator extra data, an optional
 * bidder, the loaded ad behind a weak reference and a coroutine scope from CoroutineScopes.
 * Resolvers read adView and write adData and the mediator flag. destroy releases the extra data
 * and the bidder, clears the reference and cancels the scope, so the object should not be used
 * after it. create builds a placeholder with AdSdk.NONE, a banner format and no loaded ad.
 */
package p.haeg.adapter

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.mibefen.sdk.engine.listeners.AHListener
import java.lang.ref.WeakReference

class AdParams(
    val eventsBridge: AdVerificationTracker?,
    val mediatorExtraData: MediatorExtraData,
    loadedAd: Any?,
    val eventBus: EventBus,
    val publisherEventsBridge: AHListener? = null,
    val inAppBidding: InAppBidding? = null,
) {

    var container: ViewGroup? = null

    /** The [mediatorExtraData], under the name the report-by-user flow calls. */
    fun extraData(): MediatorExtraData = mediatorExtraData

    var adHandle: AdContentBase<out Any>? = null

    var shown = false

    var adData: Any? = null

    var bidder: AdError? = null

    val lifecycleHandle = CoroutineScopes.getScope()

    /**
     * Weak, so this object does not keep the loaded ad alive; adView reads null once the ad is
     * collected or after destroy.
     */
    private var adRef: WeakReference<Any> = WeakReference(loadedAd)

    var placement = ""

    var adView: Any?
        get() = adRef.get()
        set(adView) {
            // The setter swaps in a new reference rather than changing the old one, and assigning
            // null gives a reference that reads null.
            adRef = WeakReference(adView)
        }

    fun setMediatorFlag(flag: Boolean) {
        mediatorExtraData.setFlag(flag)
    }

    fun hasBidding(): Boolean {
        return inAppBidding != null
    }

    fun hasEventsBridgeData(): Boolean {
        // True only when a tracker exists and it returns a listener.
        return eventsBridge?.getListener() != null
    }

    fun hasBidder(): Boolean {
        return bidder != null
    }

    fun isReady(): Boolean {
        return mediatorExtraData.isReady()
    }

    fun destroy() {
        mediatorExtraData.release()
        adRef.clear()
        adHandle = null
        bidder?.release()
        bidder = null
        // Cancels the scope obtained when this object was built.
        CoroutineScopes.cancelScope(lifecycleHandle)
    }

    companion object {

        fun create(): AdParams {
            return AdParams(
                AdVerificationTracker(),
                MediatorExtraData(AdSdk.NONE, Any(), AdFormat.BANNER),
                null,
                EventBus(CoroutineScopes.getScope())
            )
        }
    }
}

/** AdParams under the name the network adapters give their constructor parameter. */
typealias AdNetworkParams = AdParams
