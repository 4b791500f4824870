package p.haeg.adapter

/**
 * The native ad of OpenWrap in AdNetworkFactory2's native table: the SDK reads no OpenWrap native
 * ad, so the holder keeps the ad view of the params and makes no native listener.
 */
internal class OpenWrapNativeAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams() = adNetworkParams

    /**
     * The params' ad view stands as the ad object, because no native ad is read.
     */
    override fun loadAdObject(): Any? = adNetworkParams.adView

    /** A native ad has no cached full-screen ad. */
    override fun createCachedAd(): Nothing? = null

    /**
     * No listener is made, so the native ad's events are not followed.
     */
    override fun createListener(): Nothing? = null
}
