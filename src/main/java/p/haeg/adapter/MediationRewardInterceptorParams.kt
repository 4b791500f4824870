package p.haeg.adapter

import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

/**
 * What a reward interceptor (MediationRewardInterceptor) of a mediated rewarded ad works with: the
 * ad, held weakly; the ad's features params, whose event bus carries the force-close and block
 * events; the scope it reads the ad in; the network's config for finding the reward inside the ad
 * (a RiConfigSource where the interceptor reads the reward listener's depth); and the app's reward
 * listener, held weakly (null when the interceptor finds it in the ad).
 */
class MediationRewardInterceptorParams<L : Any>(
    val weakRefOfAd: WeakReference<Any>,
    val config: FeaturesParams,
    val coroutineScope: CoroutineScope,
    val adapterConfig: Any?,
    val listenerReference: WeakReference<L>?,
) {

    /**
     * Read through config on each access, so it follows the bus the features params hold now; null
     * when they hold none.
     */
    val eventBus: EventBus?
        get() = config.eventBus

    /** Lets go of the ad and the listener once the reward is settled. */
    fun release() {
        // clear() empties these WeakReference objects for every holder that shares them, not only
        // for this params.
        weakRefOfAd.clear()
        listenerReference?.clear()
    }
}
