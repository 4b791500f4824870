package p.haeg.adapter

/**
 * What an ad served through AppLovin MAX brings to its params before the network's ad object is
 * looked up, as the other adapters do it: the MAX bid response becomes the ad data and marks the ad
 * as served through the mediation; without one both are cleared, so nothing stale stays.
 */
internal object MaxAdParamsHandler {

    fun process(adNetworkParams: AdParams) {
        // The flag and the data both come from one lookup, so a missing bid response clears what
        // an earlier ad left.
        val bidResponse = AppLovinHelper.getBidResponse(adNetworkParams.adView)
        adNetworkParams.setMediatorFlag(bidResponse != null)
        adNetworkParams.adData = bidResponse
    }
}
