package p.haeg.adapter

class AdNetworkWrapper(
    var adNetworkHandler: AdNetworkHandler?
) : AdCacheHolder() {

    /**
     * Taken once at construction; replacing adNetworkHandler later does not change it.
     */
    val networkState = adNetworkHandler?.getAdParams() ?: AdParams.defaults.createDefaults()

    override fun createCachedAd(): AdNetworkHandler? {
        return adNetworkHandler
    }

    override fun getAdNetworkParams(): AdParams = networkState

    /**
     * Read from the current handler on each call, unlike networkState.
     */
    override fun loadAdObject(): Any? {
        return adNetworkHandler?.getAdParams()?.adView
    }

    override fun createListener(): Nothing? {
        return null
    }
}
