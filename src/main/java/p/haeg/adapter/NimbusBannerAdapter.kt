/*
 * Exposes a Nimbus in-app bidding banner to the blocking layer, answering its queries from two
 * sources. The NimbusBidAdapter supplies the data type, creative id, creative type and markup. The
 * optional mediator data supplies the container view, ad unit, placement, format info and
 * mediation SDK. Without mediator data, each mediator-backed getter falls back to null, an empty
 * string, a new BANNER format info or AdSdk.NONE.
 */
package p.haeg.adapter

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

class NimbusBannerAdapter(private val inAppBidding: InAppBidding,
                          private val dataExtractor: NimbusBidAdapter,
                          private val mediatorExtraData: MediatorExtraData?,
                          private val nativeFormatClass: NativeFormatClass?,
                          eventBus: EventBus?) : BaseAdBlocker(null, eventBus), AdDataHolder {

    override fun release() {
        mediatorExtraData?.release()
    }

    override fun getAdId(): String? {
        // The ad id is the creative id, so the two are null together.
        return getCreativeId()
    }

    override fun getSdk(): AdSdk {
        return AdSdk.NIMBUS
    }

    override fun getDataType(): AdDataType = dataExtractor.dataType

    override fun getContainer(): ViewGroup? {
        val adView = mediatorExtraData?.getAdView()
        // A mediator view that is not a ViewGroup, such as a plain View, yields null instead of
        // failing a cast.
        return if (adView is ViewGroup) {
            adView
        } else {
            null
        }
    }

    /**
     * Empty string when there is no mediator data, since the ad unit id cannot be null.
     */
    override fun getAdUnitId(): String = mediatorExtraData?.adUnitId() ?: ""

    override fun getBidToken(): String? = null

    override fun getCreativeId(): String? = dataExtractor.creativeId

    override fun onAdLoaded(data: Any?) {
        // The data argument is ignored; the extractor gets the bidding object passed at
        // construction, held weakly so the extractor does not keep it alive.
        dataExtractor.setAdView(WeakReference(inAppBidding))
    }

    override fun getConfig(): CreativeType = dataExtractor.creativeType

    override fun getPlacement(): String? = mediatorExtraData?.getPlacementId()

    override fun getAdState(): AdFormatInfo =
        mediatorExtraData?.getAdFormatInfo(AdFormat.BANNER)
            ?: AdFormatInfo(AdFormat.BANNER)

    override fun getSdkType(): AdSdk = mediatorExtraData?.mediationSdk() ?: AdSdk.NONE

    override fun getTracker(): NimbusBidAdapter = dataExtractor

    override fun getErrorMessage(): String? = null

    /**
     * The object to search is ignored; the bid's markup (its VAST XML for a video bid) is always
     * returned.
     */
    override fun formatAdInfo(adInfo: Any?): String {
        // If both markup and vastXml are null, the result is an empty string.
        return dataExtractor.markup ?: dataExtractor.vastXml.orEmpty()
    }

}
