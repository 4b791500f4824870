package p.haeg.adapter

/**
 * Makes the network adapter for an ad from its params (see AdNetworkFactory2, which picks the
 * factory for the network and format); callers may ask for it as [create].
 */
interface AdapterFactory2 {

    /**
     * May give null; create gives the same result.
     */
    fun createAdapter(adNetworkParams: AdParams): AdListener2?

    fun create(adNetworkParams: AdParams): AdListener2? = createAdapter(adNetworkParams)
}
