package p.haeg.adapter

import com.adsbynimbus.request.NimbusResponse

/**
 * The Nimbus auction answer that the app passed with an ad (its in-app bidding source), for the
 * ad's format and mediation ad unit.
 */
object NimbusResponseProvider {

    /**
     * Null when the Nimbus SDK is absent, the ad came without in-app bidding or the bidding source
     * holds no Nimbus answer for the ad's unit.
     */
    fun getResponse(adParams: AdParams): NimbusResponse? {
        // Checked first so no Nimbus class is touched when the SDK isn't on the classpath.
        if (!ClassChecker.isClassAvailable("com.adsbynimbus.request.NimbusResponse")) return null
        // A bidding object that is missing, or that is not a NimbusResponse, yields null.
        val extraData = adParams.mediatorExtraData
        // An ad without a mediation ad unit id is looked up under the empty string.
        return adParams.inAppBidding?.getNimbusObject(extraData.adFormat, extraData.mediationAdUnitId.orEmpty())
            as? NimbusResponse
    }
}
