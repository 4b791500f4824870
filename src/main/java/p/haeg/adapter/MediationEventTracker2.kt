package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The content handle of an AppLovin native ad (AppLovinNativeAdapter's): the JSON that the
 * network's native factory makes of the loaded ad, the creative id read from it (the key that
 * MaxAdJsonConverter writes), and the MAX bid response of the ad for its format.
 */
class MediationEventTracker2(
    private val factory: NativeFactory,
    sdk: AdSdk,
    private val format: AdFormat,
    private val placement: String?,
) : AdViewHolder2<Any> {

    /**
     * Held weakly so the tracker does not keep the ad alive; once the ad is collected, getEventId
     * passes null to the bid lookup.
     */
    private var adRef: WeakReference<Any?>? = null
    private var data: JSONObject? = null

    /** The ad loaded: its JSON is made now; an ad the factory cannot read leaves none. */
    fun loadEventData(adRef: WeakReference<Any?>) {
        this.adRef = adRef
        // Always overwrites the previous ad's JSON, even with null when the ad is already gone or
        // cannot be read.
        data = adRef.get()?.let { ad -> runSafely { factory.extractJson(ad) } }
    }

    /** The creative id in the ad's JSON; the network placement when it has none. */
    fun getAdId(): String? = data?.optString("adReviewCreativeId")?.takeIf { it.isNotEmpty() } ?: placement

    fun getEventId(): String? = AppLovinHelper.getBidResponseForFormat(adRef?.get(), format)

    /** Lets go of the ad; its JSON stays until clearData. */
    fun onRelease() {
        adRef?.clear()
        adRef = null
    }

    fun clearData() {
        onRelease()
        data = null
    }

    /**
     * Wraps the view in a new weak reference, so onRelease clears only the tracker's reference and
     * never the caller's.
     */
    override fun setAdView(adView: WeakReference<Any>) = loadEventData(WeakReference(adView.get()))

    override fun clear() = clearData()

    override fun getData(): Any? = data
}
