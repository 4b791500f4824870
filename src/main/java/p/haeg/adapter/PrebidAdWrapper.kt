/*
 * Presents a Prebid in-app-bidding ad through the BaseAdBlocker and AdDataHolder interfaces.
 * Placement, ad unit, mediation SDK, format and container come from mediatorExtraData, with fixed
 * defaults when it is absent, while creative ID, content type and markup come from the
 * PrebidAdData extractor. onAdLoaded resolves the ad view and stores it in the extractor, and
 * release detaches the bidding view's listener and releases the mediator data.
 */
package p.haeg.adapter

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

internal class PrebidAdWrapper(
    private val inAppBidding: InAppBidding,
    classNameList: List<String>?,
    private val dataExtractor: PrebidAdData,
    private val mediatorExtraData: MediatorExtraData?,
    private val nativeFormatClass: AdType2?,
    eventBus: EventBus?
) : BaseAdBlocker(classNameList, eventBus), AdDataHolder {

    override fun getSdk(): AdSdk {
        return AdSdk.PREBID
    }

    override fun getContainer(): ViewGroup? {
        // The safe cast yields null when the mediator's ad view is not a ViewGroup.
        return mediatorExtraData?.getAdView() as? ViewGroup?
    }

    override fun getSdkType(): AdSdk {
        return mediatorExtraData?.getMediationSdk() ?: AdSdk.NONE
    }

    override fun getAdUnitId(): String {
        // An absent mediator or ad unit ID gives an empty string, never null.
        return mediatorExtraData?.getAdUnitId().orEmpty()
    }

    override fun getConfig(): CreativeType {
        return dataExtractor.contentType
    }

    override fun getPlacement(): String? {
        return mediatorExtraData?.getPlacementId()
    }

    override fun getAdState(): AdFormatInfo {
        // Falls back to a plain banner format info when the mediator gives none.
        return mediatorExtraData?.getAdFormatInfo(AdFormat.BANNER) ?: AdFormatInfo(AdFormat.BANNER)
    }

    override fun getCreativeId(): String? {
        return dataExtractor.creativeId
    }

    override fun getAdId(): String? = null

    override fun getBidToken(): String? = null

    override fun getErrorMessage(): String? = null

    override fun reset() {

    }

    override fun getTracker(): PrebidAdData {
        return dataExtractor
    }

    override fun onAdLoaded(data: Any?) {
        // Without mediator data there is nothing to resolve the view from, so the extractor keeps
        // its previous view.
        val mediatorExtraData = mediatorExtraData ?: return
        // Stored as a WeakReference so the extractor does not keep the view from being collected.
        dataExtractor.setAdView(WeakReference(AdViewProvider.getBiddingAdView(inAppBidding, mediatorExtraData)))
    }

    /**
     * The object to search is ignored; the bid's markup (its VAST XML for a video bid) is returned.
     */
    override fun formatAdInfo(adInfo: Any?): String {
        // MRAID markup wins when present; with neither markup nor VAST XML the result is an empty
        // string.
        return dataExtractor.mraidMarkup ?: dataExtractor.vastXml.orEmpty()
    }

    override fun release() {
        // Only a ViewGroup carries a hierarchy listener. Clearing it stops further callbacks into
        // this wrapper.
        if (inAppBidding is ViewGroup) {
            inAppBidding.setOnHierarchyChangeListener(null)
        }
        mediatorExtraData?.release()

    }
}
