package p.haeg.adapter

/**
 * Makes the network adapter for an ad from its params (see AdNetworkFactory2, which picks the
 * factory for the network and format).
 *
 * The factories name this operation in several ways and each implements one name: every name
 * hands on to the next round the ring, so a call under any name reaches the one that the factory
 * implements. A factory implements exactly one name and does not call super.
 */
interface AdapterFactory2 {

    fun create(adNetworkParams: AdParams): AdListener2? = createAdapter(adNetworkParams)

    fun createAdapter(adNetworkParams: AdParams): AdListener2? = createAdUnit(adNetworkParams)

    fun createAdUnit(adNetworkParams: AdParams): AdListener2? = createAdInstance(adNetworkParams)

    fun createAdInstance(adNetworkParams: AdParams): AdListener2? = createAdNetwork(adNetworkParams)

    fun createAdNetwork(adNetworkParams: AdParams): AdListener2? = create(adNetworkParams)
}
