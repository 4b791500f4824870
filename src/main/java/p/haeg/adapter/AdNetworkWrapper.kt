/*
 * Adapts a nullable AdListener2 to AdCacheHolder: the handler itself is the cached ad, and no
 * listener is created. Params are captured once at construction, while loadAdObject reads the
 * current handler on every call.
 */
package p.haeg.adapter

class AdNetworkWrapper(
    var adNetworkHandler: AdListener2?
) : AdCacheHolder() {

    val networkState = adNetworkHandler?.getAdNetworkParams() ?: AdParams.create()

    override fun createCachedAd(): AdListener2? {
        return adNetworkHandler
    }

    override fun getAdNetworkParams(): AdParams = networkState

    override fun loadAdObject(): Any? {
        return adNetworkHandler?.getAdNetworkParams()?.adView
    }

    override fun createListener(): Nothing? {
        return null
    }
}
