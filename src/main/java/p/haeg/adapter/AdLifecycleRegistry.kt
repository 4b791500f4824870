/*
 * Keeps a process-wide map from weak references of ad objects to their lifecycle observers, so
 * callers can ask whether an ad's lifecycle is started or resumed, or stop or destroy it. An ad is
 * found only after its observer is registered, and lookups compare the referenced ad by identity.
 */
package p.haeg.adapter

import androidx.lifecycle.Lifecycle
import com.mibefen.sdk.engine.lifecycle.AdLifecycleObserver
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object AdLifecycleRegistry {
    /**
     * Keys are the WeakReference objects themselves, compared by identity, so two references to
     * one ad are separate keys; a cleared reference stays until removed.
     */
    val observers = ConcurrentHashMap<WeakReference<Any>, AdLifecycleObserver>()

    fun unregisterObserver(adLifecycleObserver: AdLifecycleObserver) {
        adLifecycleObserver.getAdReference()?.let { observers.remove(it) }
    }

    fun registerObserver(adLifecycleObserver: AdLifecycleObserver) {
        adLifecycleObserver.getAdReference()?.let { observers[it] = adLifecycleObserver }
    }

    fun isAdActive(ad: Any?): Boolean {
        if (ad != null) {
            for (adRef in observers.keys) {
                if (adRef.get() === ad) {
                    observers[adRef]?.getLifecycleReference()?.get()?.currentState?.let { lifecycleState ->
                        return lifecycleState == Lifecycle.State.STARTED || lifecycleState == Lifecycle.State.RESUMED
                    }
                    // Only the first reference to the ad is checked
                    break
                }
            }
        }
        return false
    }

    fun stopAd(ad: Any) {
        // Only the first key whose referent is the ad is stopped and removed, while destroyAd
        // handles every matching key.
        observers.keys.find { it.get() === ad }?.let { adRef ->
            observers[adRef]?.stop()
            observers.remove(adRef)
        }
    }

    fun destroyAd(ad: Any?) {
        if (ad != null) {
            observers.keys.filter { it.get() === ad }.forEach { adRef ->
                observers[adRef]?.destroy()
                observers.remove(adRef)
            }
        }
    }
}
