package p.haeg.adapter

import android.app.Activity
import android.view.ViewGroup
import com.mibefen.sdk.adapter.AdQualityAdNetworkProperties
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import java.lang.ref.WeakReference

/**
 * Reports fixed answers: always loaded, always expired, never handles params, and the SDK is
 * always PREBID_LIFE360, while sdkType returns the mediation passed in. Most data is read live
 * from the extractor.
 */
class AdNetworkAdWrapper(
    private val mediation: AdSdk,
    val mediationView: Any?,
    val adQualityAdNetworkProperties: AdQualityAdNetworkProperties,
    val extractor: AdContentBase<Any>,
) : AdController, AdDataHolder {
    override fun formatAdInfo(objectToSearch: Any?): String = adQualityAdNetworkProperties.creativeId
    override fun getPlacement(): String? = extractor.placement
    override fun isLoaded(): Boolean = true
    override val sdk: AdSdk get() = AdSdk.PREBID_LIFE360

    override val config: BaseConfigModel get() = extractor.config
    override val container: ViewGroup? get() = mediationView as? ViewGroup
    override val adUnitId: String get() = adQualityAdNetworkProperties.mediationAdUnitId
    override val creativeId: String? get() = extractor.creativeId
    override val dataType: AdDataType get() = extractor.dataType
    override val tracker: AdExtractor<Any>? get() = extractor
    /**
     * Only JSON content is treated as a native ad; other data types have no native format.
     */
    override val nativeFormat: AdType2? get() = if (extractor.dataType == AdDataType.JSON) AdType2.NATIVE_AD else null
    override val errorMessage: String? get() = extractor.placement
    override val adInfoHolder: Nothing? get() = null
    override fun isExpired(): Boolean = true
    override val adId: Nothing? get() = null
    override val bidToken: Nothing? get() = null
    override fun canHandle(params: HandlerParams?): Boolean = false
    override fun setMetadata(tag: String?) {}
    /**
     * The loaded ad object is handed to the extractor weakly, so it may be collected later.
     */
    override fun onAdLoaded(data: Any?) {
        extractor.showAdView(WeakReference(data))
    }
    override val adState: AdObjectType get() = AdObjectType(adQualityAdNetworkProperties.adFormat)
    override val sdkType: AdSdk get() = mediation
    override fun reset() {}
    override fun destroy() {
        extractor.clear()
    }
    override fun release() {}
    override fun show(activity: Activity?) {}
}
