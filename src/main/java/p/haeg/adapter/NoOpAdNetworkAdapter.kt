package p.haeg.adapter

import android.app.Activity
import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType

/**
 * Defaults for networks without ad data: no ids or content, never matches a request, yet always
 * ready and enabled.
 *
 * The native ads' sources (MolocoNativeAd, ...) extend it, so it is also the source of a native
 * ad's data (AdDataHolder) that the native loader reads, and the controller that it hands to the
 * ad's WebView verifier: those answers come from the members below that a source overrides.
 */
abstract class NoOpAdNetworkAdapter : AdNetworkHandler, AdController {

    override fun getCreativeId(): String? = null
    override fun getAdUnitId(): String = ""
    override fun getAdContent(): String? = null
    override fun getAdDataType(): AdDataType = AdDataType.UNKNOWN
    override fun getAdFilterData(): AdFilterData? = null
    override fun release() {}

    override fun setTag(tag: String?) {}

    override fun setActivity(activity: Activity?) {}

    /**
     * Returning false means this adapter never claims an ad request.
     */
    override fun matches(params: AdRequest3?): Boolean = false

    override fun canHandle(request: AdRequest3?): Boolean = matches(request)

    override fun isReady(): Boolean = true

    override fun isLoaded(): Boolean = isReady()

    override fun getCreativeType(): CreativeType = CreativeType.UNKNOWN

    override fun getConfig(): CreativeType = getCreativeType()

    override fun getDataType(): AdDataType = getAdDataType()

    override fun isEnabled(): Boolean = true

    /** The network of the ad. */
    override fun getSdk(): AdSdk = AdSdk.NONE

    /** The mediation that served the ad. */
    open fun getAdSdk(): AdSdk = AdSdk.NONE

    override fun getSdkType(): AdSdk = getAdSdk()

    override fun getPlacement(): String? = null

    open fun getAdType(): AdType2? = null

    open fun getAdContainer(): ViewGroup? = null

    override fun getContainer(): ViewGroup? = getAdContainer()

    override fun show(activity: Activity?) {}

    override fun setMetadata(metadata: String?) = setTag(metadata)

    override fun reset() {}

    /** The size and format of the ad. */
    open fun getAdNetworkObject(): AdFormatInfo = AdFormatInfo(null)

    override fun getAdState(): AdFormatInfo = getAdNetworkObject()

    /** The extractor that reads the ad's content. */
    open fun getExtractor(): AdContentBase<out Any>? = null

    open fun resetExtractor() {}

    /** The text the source takes from the ad, which it reports as the ad's creative id. */
    open fun extractText(data: Any?): String = ""

    override fun formatAdInfo(adObject: Any?): String = extractText(adObject)

    override fun getAdId(): String? = null

    override fun getBidToken(): String? = null

    override fun getAdInfoHolder(): AdFilterData? = getAdFilterData()

    override fun getErrorMessage(): String? = null

    override fun onAdLoaded(adObject: Any?) {}

    override fun getTracker(): AdViewHolder2<*>? = getExtractor()

    override fun destroy() {}

    override fun onAdDisplayed() {}
}
