/*
 * Picks between two adapters that subclasses build: the primary one when the ad params report
 * ready, otherwise the fallback. Either may return null.
 */
package p.haeg.adapter

abstract class AdNetworkAdapterBase(
    val adNetworkParams: AdParams
) {
    fun resolveAdapter(): AdContentBase<Any>? {
        return if (adNetworkParams.isReady()) {
            createPrimaryAdapter()
        } else {
            createFallbackAdapter()
        }
    }

    abstract fun createPrimaryAdapter(): AdContentBase<Any>?

    abstract fun createFallbackAdapter(): AdContentBase<Any>?
}
