package p.haeg.adapter

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

/**
 * The Prebid ad of a header-bidding ad: the object the app's in-app bidding source holds for the
 * ad's format and mediation ad unit; null without a bidding source or mediation data, or when it
 * holds none.
 */
object AdViewProvider {

    @JvmStatic
    fun getBiddingAdView(inAppBidding: InAppBidding?, mediatorExtraData: MediatorExtraData?): Any? {
        // Without mediator data there is no format or unit to look up.
        mediatorExtraData ?: return null
        // A null inAppBidding also gives null.
        return inAppBidding?.getPrebidObject(mediatorExtraData.adFormat, mediatorExtraData.adUnitId)
    }

    @JvmStatic
    fun getAdView(adParams: AdParams): Any? = getBiddingAdView(adParams.inAppBidding, adParams.mediatorExtraData)

    @JvmStatic
    fun findAdView(adParams: AdParams): Any? = getAdView(adParams)
}
