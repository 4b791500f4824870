package p.haeg.adapter

/**
 * AdCacheHolder implementation that uses AdParams.
 *
 * Returns the ad view of the AdParams as the ad object.
 */
class AdParamsAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {
    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override val extraData: Void?
        get() = null

    override fun createAdListener(): AdListener2 {
        return AdListenerFactory().create(getAdNetworkParams())
    }

    override fun getAdObject(): Any? {
        // This read has no effect on the returned value.
        getAdNetworkParams().mediatorExtraData.mediationSdk
        return getAdNetworkParams().adView
    }
}
