/*
 * Decides whether an ad's cache id matches a header-bidding cache entry and, if so, builds the UAN
 * result for its format. extractData reads by reflection a map holding the cache ids, prefixes
 * each found id, and compares them with an id taken from the content, its fallback key, or for
 * native ads a reflected URL. The config loaded at construction supplies the md values for both
 * reflection lookups. A match yields a per-format result, or a failure when bidding for that
 * format is off; no match yields success with null.
 */
package p.haeg.adapter

import android.util.ArrayMap
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.uan.UANFailureReason
import com.mibefen.sdk.engine.features.uan.UANResult

class PrebidUanProvider(val adParams: AdParams) : AdDataProvider {

    val cacheKeys: List<String> = listOf("hb_cache_id_local", "hb_cache_id", "hb_uuid")
    /**
     * Set once in init; null when the registered object is not a PlayerConfigProvider, and the
     * lookups then get a null md.
     */
    var prebidConfig: AdNetworkConfig3? = null

    init {
        loadPrebidConfig()
    }

    override fun extractData(contentBase: AdContentBase<*>?): Any {
        if (!isPrebidAvailable()) {
            return UANResult.success(null)
        }

        val map = findPrebidCacheMap()
        // Maps each key whose value is a String to "Prebid_" plus that value, e.g. hb_uuid = "abc"
        // gives hb_uuid to "Prebid_abc"; missing or non-String values become "" and are dropped.
        val prebidIdMap = cacheKeys
            .mapNotNull { key ->
                val value = map[key] as? String
                val formattedValue = if (value != null) "Prebid_$value" else ""
                if (formattedValue.isBlank()) {
                    null
                } else {
                    key to formattedValue
                }
            }
            .toMap()

        // A non-String data value falls back to the content's fallback key; a null contentBase
        // leaves the id null.
        var googleAdManagerCacheId = contentBase?.getData() as? String
        if (googleAdManagerCacheId == null && contentBase != null) {
            val fallbackKey = contentBase.getFallbackKey()
            googleAdManagerCacheId = fallbackKey
        }

        // For native ads the reflected URL replaces the id found above, even when it is null.
        if (adParams.mediatorExtraData.adFormat == AdFormat.NATIVE) {
            googleAdManagerCacheId = findCacheIdInMap(prebidIdMap)
        }

        // Ids without "prebid" in any case are dropped, so they cannot match.
        googleAdManagerCacheId = googleAdManagerCacheId?.takeIf { it.contains("prebid", ignoreCase = true) }

        // Matches when the id contains any prefixed value, e.g. "x_Prebid_abc" contains
        // "Prebid_abc".
        val prebidCacheId = googleAdManagerCacheId?.let { cacheId ->
            prebidIdMap.values.find { cacheId.contains(it) }
        }

        if (prebidCacheId != null) {
            // A match with bidding off for the format reports VERSION_MISMATCH, which also sets
            // the mediator's adSdk to PREBID.
            return if (isPrebidBiddingDisabled()) {
                reportFailure(UANFailureReason.VERSION_MISMATCH)
            } else {
                buildUanResult()
            }
        }

        return UANResult.success(null)
    }

    /**
     * Returns the first non-blank http string found by reflection, trying keys present in the map
     * before the rest of cacheKeys in their order; null when none gives one.
     */
    fun findCacheIdInMap(prebidIdMap: Map<String, String>): String? {
        // Keys that carried a Prebid id are tried first
        prebidIdMap.keys.firstNotNullOfOrNull { key ->
            val responseId = findCacheUrl(key)
            responseId?.takeIf { it.isNotBlank() }
        }?.let { return it }

        // Then the remaining cache keys
        val keysNotInMap = cacheKeys.filterNot { it in prebidIdMap.keys }
        return keysNotInMap.firstNotNullOfOrNull { key ->
            val topLevelId = findCacheUrl(key)
            topLevelId?.takeIf { it.isNotBlank() }
        }
    }

    fun findCacheUrl(key: String): String? {
        // Among all reflection results for the key, keeps the first whose object is a String
        // starting with "http".
        val reflectionResult = AdapterLookup.findReflectionResults(
            AdObjectType.GAM_PREBID_NATIVE_STRING,
            adParams.adView,
            key,
            null,
            prebidConfig?.getAdData()?.md
        ).find {
            val responseId = it.`object` as? String
            responseId?.startsWith("http")  == true
        }

        return reflectionResult?.`object` as? String
    }

    fun reportFailure(failureReason: UANFailureReason): Any {
        // Side effect: the shared mediator data now names PREBID as the ad SDK, whatever it was
        // before.
        adParams.mediatorExtraData.adSdk = AdSdk.PREBID
        return UANResult.failure<Any?>(failureReason)
    }

    /**
     * Returns the first non-empty map found for the keys in cacheKeys order, or an empty map when
     * the view is missing or nothing is found.
     */
    fun findPrebidCacheMap() : ArrayMap<*, *> {
        val prebidAdData = AdViewProvider.getAdView(adParams) ?: return ArrayMap<Any, Any>()
        for (key in cacheKeys) {
            val result = fetchPrebidMap(prebidAdData, key)
            if (!result.isNullOrEmpty()) {
                return result
            }
        }
        return ArrayMap<Any, Any>()
    }

    fun isPrebidAvailable(): Boolean {
        return AdViewProvider.getAdView(adParams) != null
    }

    fun fetchPrebidMap(prebidData: Any, key: String): ArrayMap<*, *>? {
        return try {
            val result = AdapterLookup.findReflectionResult(
                objectType = AdObjectType.UNCACHEABLE,
                fromObject = prebidData,
                key = key,
                md = prebidConfig?.getPUuid()?.md
            )
            // The found value's parent container is returned, not the value, so extractData can
            // read every cache key from it; a failed lookup is reported and gives null.
            result?.parent as? ArrayMap<*, *>
        } catch (e: Exception) {
            ErrorReporter.report(e)
            null
        }
    }

    fun buildUanResult(): Any {
        // Each supported format wraps an empty string in its own data type; other formats report
        // UNSUPPORTED_ADFORMAT.
        return when (adParams.mediatorExtraData.adFormat) {
            AdFormat.BANNER -> {
                val refData = BannerUanData("")
                UANResult.success(refData)
            }
            AdFormat.INTERSTITIAL -> {
                val refData = BidderAdNetworkFactory("")
                UANResult.success(refData)
            }
            AdFormat.REWARDED -> {
                val refData = BidderAdapterProvider("")
                UANResult.success(refData)
            }
            AdFormat.NATIVE -> {
                val refData = NativeUanData(NativeAdWrapperFactory(), "")
                UANResult.success(refData)
            }
            else -> {
                reportFailure(UANFailureReason.UNSUPPORTED_ADFORMAT)
            }
        }
    }

    fun isPrebidBiddingDisabled(): Boolean {
        return !AdRegistry.getInstance().isEnabled(
            AdSdk.PREBID,
            adParams.mediatorExtraData.adFormat
        )
    }

    fun loadPrebidConfig() {
        val adNetwork = AdRegistry.getInstance().getAdObject(
            adParams.mediatorExtraData.adSdk,
            adParams.mediatorExtraData.adFormat
        ) as? PlayerConfigProvider

        prebidConfig = adNetwork?.getPlayerConfigStore()
    }
}
