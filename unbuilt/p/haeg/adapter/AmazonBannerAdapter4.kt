/*
 * Banner adapter for Amazon in-app bidding, with no banner, video or native view of its own.
 * Placement, unit id, container and format info come from the optional mediatorExtraData, with
 * defaults when it is absent. The creative id and bid token are resolved through AmazonBidResolver
 * from inAppBidding and the extras on every call. destroy() detaches the hierarchy listener when
 * the bidding object is a ViewGroup, runs the base teardown, then releases the extras.
 */
package p.haeg.adapter

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

class AmazonBannerAdapter4(
    val inAppBidding: InAppBidding,
    private val amazonConfig: AmazonBidConfig,
    private val mediatorExtraData: MediatorExtraData?,
    eventBus: EventBus?
) : BaseAdBlocker(null, eventBus) {

    /**
     * This returns true for null params, a null tag or a blank tag; for example, a tag of ""
     * passes and a tag of "x" does not.
     */
    override fun canHandle(params: AdRequest3?): Boolean =
        params?.tag?.isBlank() ?: true

    override fun getBannerView(): Nothing? {
        return null
    }

    override fun getVideoView(): Nothing? {
        return null
    }

    override fun getNativeView(): Nothing? {
        return null
    }

    override fun getAdId(): String? {
        return mediatorExtraData?.placement
    }

    override fun getAdFormatInfo(): AdFormatInfo {
        return mediatorExtraData?.getAdFormatInfo(AdFormat.BANNER) ?: AdFormatInfo(AdFormat.BANNER)
    }

    override fun getContainer(): ViewGroup? {
        return mediatorExtraData?.container as? ViewGroup
    }

    override fun getAdUnitId(): String = mediatorExtraData?.adUnitId ?: ""

    override fun onAdLoaded(data: Any?) {

    }

    override fun getConfig(): CreativeType = CreativeType.HTML

    override fun findCreativeId(objectToSearch: Any?): String {
        // With no resolved bid, the result is "".
        return AmazonBidResolver.instance.getAmazonBidFromMediator(inAppBidding, mediatorExtraData)?.crid
            ?: ""
    }

    override fun getBidToken(): String {
        return AmazonBidResolver.instance.getAmazonBidFromMediator(inAppBidding, mediatorExtraData)?.bidId
            ?: ""
    }

    override fun getSdk(): AdSdk = AdSdk.AMAZON

    /**
     * Missing extras or a null sdk give NONE.
     */
    override fun getSdkType(): AdSdk = mediatorExtraData?.sdk ?: AdSdk.NONE

    override fun release() {

    }

    override fun destroy() {
        (inAppBidding as? ViewGroup)?.setOnHierarchyChangeListener(null)
        super.destroy()
        mediatorExtraData?.release()
    }

}
