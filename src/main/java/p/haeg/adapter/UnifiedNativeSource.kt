package p.haeg.adapter

import com.google.android.gms.ads.nativead.NativeAd
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The source of a Google native ad's data (an AdMob or Ad Manager NativeAd), which the native
 * network adapter hands to the ad's checks (AdapterState's adProvider): the ad's mediation, network
 * and unit, and the content the SDK holds for the ad. When the ad loads, the content is found with
 * the GAM native config's JSON details: in the Google ad itself, or in the one that a mediation's
 * ad object holds (found under the reflection ids' object id), under the reflection ids' JSON id.
 */
open class UnifiedNativeSource(
    private val adSdk: AdSdk,
    private val mediatorExtraData: MediatorExtraData,
    private val reflectionIds: AdmobGamNativeAdReflectionIds,
) : BaseAdBlocker(null, null), AdDataHolder {

    private var content: NativeAdContent? = null

    init {
        // The mediation's ad object is held weakly from construction, before any load.
        adViewRef = WeakReference(mediatorExtraData.adObject)
    }

    /** The class of the Google ad that this source reads. */
    protected open val adClass: Class<*> = NativeAd::class.java

    /** The reflection id of the Google ad inside a mediation's ad object. */
    protected open val objectReflectionId: AdObjectType? = reflectionIds.objectReflectionId

    override fun onAdLoaded(data: Any?) {
        // Without a GAM native config of this type, the load returns and leaves the earlier
        // content in place.
        val config = AdRegistry.getConfig(AdSdk.GAM, AdFormat.NATIVE) as? GamNativeAdConfig ?: return
        val details = config.jsonDetails()
        val md = details.getActualMd(mediatorExtraData.mediationSdk, AdFormat.NATIVE)
        // The data itself is used when it already is an adClass. Otherwise the Google ad is found
        // inside it by objectReflectionId. Failing both, the raw data is used.
        val ad = data?.takeIf { adClass.isInstance(it) }
            ?: objectReflectionId?.let { ReflectionUtils.findObject(it, adClass, data, md) }
            ?: data
        // Each load replaces the content of the one before.
        content = NativeAdContent(JsonExtractor.extract(reflectionIds.jsonReflectionId, ad, details.me, details.keys, md))
    }

    override fun getNativeData(): Any? = content

    override fun getSdkType(): AdSdk = mediatorExtraData.mediationSdk

    override fun getSdk(): AdSdk = adSdk

    /**
     * A null creative id is reported as "".
     */
    override fun formatAdInfo(adObject: Any?): String = mediatorExtraData.creativeId ?: ""

    override fun getCreativeId(): String? = mediatorExtraData.creativeId

    override fun getAdId(): String? = mediatorExtraData.placementId

    override fun getPlacement(): String? = mediatorExtraData.placementId

    override fun getAdUnitId(): String = mediatorExtraData.adUnitId ?: ""

    override fun getBidToken(): String? = null

    override fun getAdState(): AdFormatInfo = mediatorExtraData.getAdFormatInfo(AdFormat.NATIVE)

    override fun getTracker(): AdViewHolder2<*>? = null

    override fun getErrorMessage(): String? = null

    /** Lets go of the content found in the ad. */
    override fun release() {
        // Only the content is dropped; the mediator data and the weak ad reference stay.
        // getNativeData gives null until the next load.
        content = null
    }
}
