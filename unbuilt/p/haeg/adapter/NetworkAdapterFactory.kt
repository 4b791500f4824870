/*
 * Wraps each AdParams in a new NetworkAdListener with no other setup.
 */
package p.haeg.adapter

internal class NetworkAdapterFactory : AdapterFactory {
    override fun createAdapter(adNetworkParams: AdParams): AdListener {
        return NetworkAdListener(adNetworkParams)
    }
}
