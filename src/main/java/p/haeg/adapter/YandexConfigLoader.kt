package p.haeg.adapter

/**
 * Prepares the params of a Yandex ad mediated by MAX before its banner is looked up, as the other
 * MAX-mediated adapters do: with a bid response in the MAX ad the ad is a mediator's, and the
 * response is its ad data; without one neither is set.
 */
object YandexConfigLoader {

    fun configure(adNetworkParams: AdParams) {
        val bidResponse = AppLovinHelper.getBidResponse(adNetworkParams.adView)
        adNetworkParams.setMediatorFlag(bidResponse != null)
        // This is set even when null, so ad data from an earlier call never survives a missing bid
        // response.
        adNetworkParams.adData = bidResponse
    }
}
