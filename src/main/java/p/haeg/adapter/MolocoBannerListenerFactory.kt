package p.haeg.adapter

/**
 * Makes the controller of a Moloco banner (or native banner).
 */
class MolocoBannerListenerFactory {
    fun create(adNetworkParams: AdParams): AdListener2 = MolocoBannerAdapter(adNetworkParams)
}
