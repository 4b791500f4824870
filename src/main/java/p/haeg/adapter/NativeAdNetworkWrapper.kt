/*
 * Exposes an already-loaded native ad view through the AdCacheHolder contract without caching. No
 * cached ad is created, and the listener is simply the stored AdapterState.
 */
package p.haeg.adapter

class NativeAdNetworkWrapper(
    private val adNetworkParams: AdParams,
    private var nativeAdNetworkDetails: AdapterState?
) : AdCacheHolder() {
    override fun getAdNetworkParams() = adNetworkParams

    override fun createCachedAd(): Nothing? {
        return null
    }

    override fun loadAdObject(): Any? {
        return adNetworkParams.adView
    }

    override fun getOrCreateListener(): AdapterState? {
        return nativeAdNetworkDetails
    }

    override fun setListener(listener: AdapterState?) {
        nativeAdNetworkDetails = listener
    }

    /**
     * Returns the stored state instead of building a new listener, so it may be null.
     */
    override fun createListener(): AdapterState? {
        return getOrCreateListener()
    }
}
