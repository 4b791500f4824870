package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Wraps a GAM banner for the blocking engine, as ChartboostAdWrapper does a Chartboost ad: the ad
 * view (held weakly), its mediator data, the GAM banner config, the extractor of its content and
 * whether the ad was already shown when it was wrapped. The creative id is the one the banner's
 * identifiers last brought (updateCreativeId), else the extractor's.
 */
internal class GamBannerWrapper(
    ad: Any?,
    private val mediatorExtraData: MediatorExtraData?,
    private val adCallback: GamBannerConfig?,
    adType: AdContentBase<*>,
    private val isShown: Boolean,
) : BaseAdBlocker(null, null), AdDataHolder {

    private val extractor: AdContentBase<*> = adType

    /**
     * Volatile, so a value written by updateCreativeId on one thread is seen by getCreativeId on
     * another.
     */
    @Volatile
    private var creativeId: String? = null

    init {
        adViewRef = WeakReference(ad)
    }

    fun updateCreativeId(creativeId: String) {
        this.creativeId = creativeId
    }

    override fun getSdk(): AdSdk = AdSdk.GAM

    override fun getSdkType(): AdSdk = AdSdk.GAM

    override fun getAdUnitId(): String = mediatorExtraData?.getAdUnitId().orEmpty()

    override fun getPlacement(): String? = mediatorExtraData?.getPlacement()

    override fun getAdState(): AdFormatInfo = AdFormatInfo(AdFormat.BANNER)

    /**
     * An empty id counts as none: "" falls through to the extractor's id, while "abc" is returned
     * as is.
     */
    override fun getCreativeId(): String? = creativeId?.takeIf { it.isNotEmpty() } ?: extractor.getCreativeId()

    override fun getConfig(): CreativeType = extractor.getCreativeType()

    fun getAdType(): AdType2? = extractor.getAdType()

    override fun getTracker(): AdViewHolder2<*>? = extractor

    override fun getAdId(): String? = null

    override fun getBidToken(): String? = null

    override fun getErrorMessage(): String? = null

    override fun onAdLoaded(adObject: Any?) {
        // Only the held view reference is passed on; adObject itself is not used.
        adViewRef?.let { extractor.setAdReference(it) }
    }

    /**
     * Reports the creative id, or "" when neither source has one.
     */
    override fun formatAdInfo(adInfo: Any?): String = getCreativeId().orEmpty()

    override fun release() {
        extractor.release()
    }

    override fun destroy() {
        // The base class is torn down first, then the extractor.
        super.destroy()
        extractor.release()
    }
}

/** GamBannerWrapper under the name the GAM banner controller gives its state holder. */
internal typealias GamBannerStateHolder = GamBannerWrapper
