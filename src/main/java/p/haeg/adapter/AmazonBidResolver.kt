package p.haeg.adapter

import com.amazon.device.ads.DTBAdResponse
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

/**
 * Utility object for resolving Amazon bid responses from in-app bidding adapters.
 */
object AmazonBidResolver {
    /**
     * Resolves an Amazon bid response for the given ad format and mediation ad unit ID.
     * Returns null when the Amazon SDK classes aren't available.
     *
     * @param inAppBidding the in-app bidding adapter instance
     * @param mediationAdUnitId the mediation ad unit ID to look up
     * @return the Amazon bid response if present and valid, null otherwise
     */
    fun getAmazonBid(
        inAppBidding: InAppBidding?,
        adFormat: AdFormat,
        mediationAdUnitId: String
    ): DTBAdResponse? {
        // Checked first so no Amazon class is touched when the SDK isn't on the classpath.
        if (!ClassChecker.isClassAvailable("com.amazon.device.ads.DTBAdResponse")) return null

        // Anything that isn't a DTBAdResponse, including null, returns null.
        return (inAppBidding?.getAmazonObject(adFormat,mediationAdUnitId) as? DTBAdResponse)
    }

    /**
     * Extracts and resolves an Amazon bid response from AdParams.
     *
     * @param adNetworkParams the ad network parameters containing the bidding adapter and extra data
     * @return the Amazon bid response if present and valid, null otherwise
     */
    fun getAmazonBidFromParams(adNetworkParams: AdParams?): DTBAdResponse? {
        // With no params there is no bidding adapter or unit id to look up.
        adNetworkParams ?: return null

        return getAmazonBidFromMediator(adNetworkParams.inAppBidding, adNetworkParams.mediatorExtraData)
    }

    /**
     * Extracts and resolves an Amazon bid response using the in-app bidding adapter
     * and mediator extra data.
     *
     * @param inAppBidding the in-app bidding adapter instance
     * @param mediatorExtraData the mediator extra data containing the mediation ad unit ID
     * @return the Amazon bid response if present and valid, null otherwise
     */
    fun getAmazonBidFromMediator(
        inAppBidding: InAppBidding?,
        mediatorExtraData: MediatorExtraData?
    ): DTBAdResponse? {
        // The format and unit id both come from the mediator data, so without it nothing can be
        // looked up.
        mediatorExtraData ?: return null

        val adFormat = mediatorExtraData.adFormat
        val mediationAdUnitId = mediatorExtraData.mediationAdUnitId

        return getAmazonBid(inAppBidding, adFormat, mediationAdUnitId)
    }
}
