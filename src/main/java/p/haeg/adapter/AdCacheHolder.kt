/*
 * Lazily creates, caches and clears a listener, a cached ad and a weak reference to the ad view
 * for each subclass instance. getCachedAd and getOrCreateListener both call getOrCreateReferent
 * before their factory runs, so the ad reference and the network params' adView are set first. The
 * companion holds one extras map shared by every instance.
 */
package p.haeg.adapter

import java.lang.ref.WeakReference

abstract class AdCacheHolder {

    private var listener: AdapterState? = null
    private var cachedAd: AdListener2? = null
    private var adRef: WeakReference<Any>? = null

    companion object {
        /**
         * Lives in the companion, so every holder reads and replaces the same map.
         */
        private var sharedExtras: Map<String, Any?>? = null
        fun getSharedExtras(): Map<String, Any?>? {
            return sharedExtras
        }
        fun setSharedExtras(extras: Map<String, Any?>?) {
            this.sharedExtras = extras
        }
    }

    abstract fun createCachedAd(): AdListener2?
    abstract fun createListener(): AdapterState?
    abstract fun loadAdObject() : Any?
    abstract fun getAdNetworkParams() : AdParams

    fun getCachedAd(): AdListener2? {
        if (cachedAd == null) {
            getOrCreateReferent()
            cachedAd = createCachedAd()
        }
        return cachedAd
    }

    fun getOrCreateReferent(): Any {
        // Returns a fresh Any, which is not stored, when there is no reference or its view has
        // been collected.
        return getAdRef()?.get() ?: Any()
    }

    open fun getOrCreateListener(): AdapterState? {
        if (listener == null) {
            getOrCreateReferent()
            listener = createListener()
        }
        return listener
    }

    fun getAdRef(): WeakReference<Any>? {
        if (adRef == null) {
            val adViewFromAdObject = loadAdObject()
            if (adViewFromAdObject != null) {
                getAdNetworkParams().adView = adViewFromAdObject
            }
            // When loadAdObject returns null, the weak reference wraps whatever adView the params
            // already hold.
            adRef = WeakReference(getAdNetworkParams().adView)
        }
        return adRef
    }

    open fun clear() {
        adRef?.clear()
        adRef = null
        // The ad is destroyed before the field is cleared, and the listener is reset through the
        // open setListener so overrides see it.
        cachedAd?.destroy()
        cachedAd = null
        setListener(null)
    }

    open fun setListener(listener: AdapterState?) {
        this.listener = listener
    }

}
