/*
 * Contract that builds an adapter listener from ad parameters; null means none was built.
 */
package p.haeg.adapter

internal interface AdNetworkFactory3 {
    fun createAdapter(adNetworkParams: AdParams): AdListener2?
}
