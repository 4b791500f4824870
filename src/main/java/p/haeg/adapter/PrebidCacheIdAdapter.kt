/*
 * Reads the Prebid "hb_cache_id" once at construction through a lookup on the ad view, then passes
 * it to processPrebidResponse on each setAdView call.
 */
package p.haeg.adapter

import android.util.ArrayMap
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import java.lang.ref.WeakReference

class PrebidCacheIdAdapter(adNetworkParams: AdParams, private val uuidReflectionId: AdObjectType) : AdViewBase(adNetworkParams) {

    private var cacheId: String? = null

    init {
        try {
            loadCacheId()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }

    override fun setAdView(adView: WeakReference<Any>) {
        try {
            // A missing id is passed on as an empty string, and any exception is discarded.
            processPrebidResponse(adView, cacheId ?: "")
        } catch (_: Exception) {
        }
    }

    private fun loadCacheId() {
        // The lookup result's parent must be an ArrayMap; otherwise, or when the entry is not a
        // String, cacheId stays null.
        cacheId = (adNetworkParams.adView?.let { adView ->
            val adUuid: RefGenericConfigAdNetworksDetails? = adConfig?.getAdUuid()
            AdapterLookup.find(
                uuidReflectionId,
                adView,
                "hb_cache_id",
                adUuid?.md
            )
        }?.parent as? ArrayMap<String, Any?>)?.get("hb_cache_id") as? String
    }
}
