package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * The content handle of a Mintegral ad (native, rewarded, an instance under a mediation), the
 * Mintegral counterpart of MediationEventTracker2: the JSON found in the loaded ad object (the search
 * keyed by [adObjectType], so the path found is followed first next time), the creative id read
 * from it, and the MAX bid response of the ad when MAX mediates it. The callers hand over the
 * format's configuration too, which names no depth for this search: it goes no deeper than
 * [SEARCH_DEPTH].
 */
class AdEventHandler(
    config: Any?,
    private val mediationSdk: AdSdk?,
    private val format: AdFormat,
    private val adObjectType: AdObjectType,
) : AdViewHolder2<Any> {
    /**
     * Weak, so this handle does not keep the ad alive. Once the ad is collected, getBidToken gets
     * null.
     */
    private var adRef: WeakReference<Any>? = null
    private var data: JSONObject? = null

    /** The ad loaded: its JSON is looked for now; an ad without one leaves none. */
    fun onAdLoaded(adRef: WeakReference<Any>) {
        this.adRef = adRef
        // Searched once per load, no deeper than SEARCH_DEPTH. An ad already collected, or one
        // without JSON, leaves data null.
        data = adRef.get()?.let { ad -> ReflectionUtils.findByType(adObjectType, JSONObject::class.java, ad, SEARCH_DEPTH) }
    }

    fun setAdRef(adRef: WeakReference<Any>) = onAdLoaded(adRef)

    fun onLoaded(adRef: WeakReference<Any>) = onAdLoaded(adRef)

    /** The shown ad: its JSON was read at the load, there is nothing more to read. */
    fun onViewShown() {}

    fun onImpression() = onViewShown()

    /** The creative id in the ad's JSON; null when none was found. */
    fun getCreativeId(): String? = data?.optString("id")?.takeIf { it.isNotEmpty() }

    fun getNetworkAdId(): String? = getCreativeId()

    fun getFallbackValue(): String? = getCreativeId()

    /** The name the ad's JSON gives the creative; null when it gives none. */
    fun getCreativeName(): String? = data?.optString("title")?.takeIf { it.isNotEmpty() }

    fun getNetworkLabel(): String? = getCreativeName()

    fun getDisplayName(): String? = getCreativeName()

    /** The MAX bid response of the ad for its format, when MAX mediates it. */
    fun getBidToken(): String? =
        if (mediationSdk == AdSdk.MAX) AppLovinHelper.getBidResponseForFormat(adRef?.get(), format) else null

    /** HTML when the ad's JSON holds markup, else not found out. */
    fun getConfig(): CreativeType = if (data?.has("html") == true) CreativeType.HTML else CreativeType.UNKNOWN

    /** Why no JSON was found, for the reports; null once one was. */
    fun getErrorMessage(): String? = if (adRef != null && data == null) "No ad JSON in ${adRef?.get()?.javaClass?.name}" else null

    fun release() {
        // Cleared as well as dropped, so a caller holding the same WeakReference also sees null.
        adRef?.clear()
        adRef = null
        data = null
    }

    fun reset() = release()

    /**
     * Setting the view counts as a new load: the JSON is searched again on the given reference.
     */
    override fun setAdView(adView: WeakReference<Any>) = onAdLoaded(adView)

    override fun clear() = release()

    override fun getData(): Any? = data

    fun cleanup() = release()

    private companion object {
        // Fixed here because the format's config names no depth for this search.
        const val SEARCH_DEPTH = 5
    }
}
