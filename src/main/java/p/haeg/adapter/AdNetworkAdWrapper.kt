/*
 * Adapts an ad already served through mediation to the AdController and AdDataHolder contracts. It
 * joins fixed ad-network properties with values read on each call from an extractor. Unit ids,
 * creative id for formatAdInfo, error text and format come from the properties. Creative type,
 * data type and getCreativeId come from the extractor, which also receives the loaded ad and is
 * cleared on destroy.
 */
package p.haeg.adapter

import android.app.Activity
import android.view.ViewGroup
import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

/**
 * Reports fixed answers: always loaded, always expired, never handles params; the SDK is the
 * network of the properties, while sdkType returns the mediation passed in. Most data is read live
 * from the extractor.
 */
class AdNetworkAdWrapper(
    private val mediation: AdSdk,
    val mediationView: Any?,
    val adQualityAdNetworkProperties: AdQualityAdNetworkProperties,
    val extractor: AdContentBase<Any>,
) : AdController, AdDataHolder {
    /**
     * The argument is ignored. This id comes from the properties, while getCreativeId reads the
     * extractor, so the two can differ.
     */
    override fun formatAdInfo(objectToSearch: Any?): String = adQualityAdNetworkProperties.creativeId
    override fun getPlacement(): String? = adQualityAdNetworkProperties.adNetworkUnitId
    override fun isLoaded(): Boolean = true
    override fun getSdk(): AdSdk = adQualityAdNetworkProperties.adNetwork

    override fun getConfig(): CreativeType = extractor.getCreativeType()
    /**
     * A null or non-ViewGroup mediationView gives null rather than throwing.
     */
    override fun getContainer(): ViewGroup? = mediationView as? ViewGroup
    override fun getAdUnitId(): String = adQualityAdNetworkProperties.mediationAdUnitId
    override fun getCreativeId(): String? = extractor.getCreativeId()
    override fun getDataType(): AdDataType = extractor.getDataType()
    override fun getTracker(): AdViewHolder2<Any>? = extractor
    override fun getErrorMessage(): String? = adQualityAdNetworkProperties.content
    override fun getAdInfoHolder(): AdFilterData? = null
    override fun isExpired(): Boolean = true
    override fun getAdId(): String? = null
    override fun getBidToken(): String? = null
    override fun canHandle(params: AdRequest3?): Boolean = false
    override fun setMetadata(tag: String?) {}
    override fun onAdLoaded(data: Any?) {
        // The extractor gets the ad only through a weak reference, so it does not keep the ad
        // object alive.
        extractor.showAdView(WeakReference(data))
    }
    override fun getAdState(): AdFormatInfo = AdFormatInfo(adQualityAdNetworkProperties.adFormat)
    override fun getSdkType(): AdSdk = mediation
    override fun reset() {}
    override fun destroy() {
        // Destroy is the only lifecycle call with an effect; reset, release and show do nothing.
        extractor.clear()
    }
    override fun release() {}
    override fun show(activity: Activity?) {}
}
