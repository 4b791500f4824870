/*
 * Holds an advertiser filter read as JSON, whose "exclude" array becomes the excludes set, and
 * decides when a new request is due. loadFromData parses the given text, or the cached copy when
 * that text is null or empty. A parse failure clears the cache flags and leaves an empty object,
 * so hasFilter and excludes reflect the last successful load.
 */
package p.haeg.adapter

import java.util.LinkedHashSet
import org.json.JSONException
import org.json.JSONObject

class AdFilterConfig : AdConfigBase(
    CacheKeys(
        "ge_adv_fl.txt",
        "adv_filter_LastTimeRequest",
        "ge_adv_fl_exist"
    )
), JsonSource {

    private val enabled: Boolean = true

    var excludes: Set<String> = LinkedHashSet()
        private set
    override var jsonData: JSONObject = JSONObject()
        private set

    override fun isPending(): Boolean = requestPendingFlag().get()

    override fun isEnabled(): Boolean = enabled


    override fun getNextRequestInterval(): Long {
        return readNextRequestInterval()
    }

    override fun loadFromData(decodedStreamInMemoryData: String?) {

        // Null or empty input falls back to the cached copy only while "ge_adv_fl_exist" is true;
        // otherwise nothing loads.
        val decoded = decodedStreamInMemoryData?.takeIf { it.isNotEmpty() }
            ?: if (CacheStore.getBoolean("ge_adv_fl_exist", false)) {
                CacheStore.getString("ge_adv_fl.txt", "ge_adv_fl_exist")
            } else {
                return
            }

        if (decoded.isEmpty()) return

        try {
            jsonData = JSONObject(decoded)
            parseExcludes()
        } catch (e: JSONException) {
            // Removing these keys stops a bad copy from being read again, and the empty object
            // makes hasFilter false.
            CacheStore.remove("ge_adv_fl_exist")
            CacheStore.remove("adv_filter_LastTimeRequest")
            CacheStore.remove("adv_filter_StartTimestamp")
            jsonData = JSONObject()
            ErrorReporter.log(e)
        }
    }

    override fun hasFilter(): Boolean = jsonData.length() > 0

    override fun onClear() {
    }


    override fun isCached(): Boolean {
        return false
    }

    override fun onDataReady(decodedData: String) {
    }

    override fun shouldRequest(): Boolean {
        // True only when the cache has expired and the stored "nextRequest" value is later than
        // the current epoch milliseconds; the default 86400 is always earlier, so with no stored
        // value this returns false.
        return AhConfig.instance.cacheStore.isCacheExpired()
                && readNextRequestInterval() - System.currentTimeMillis() > 0L
    }

    override fun clearCache() {
        super.clearCache()
        // With the flag false, loadFromData no longer falls back to the cached text.
        CacheStore.putBoolean("ge_adv_fl_exist", false)
    }

    override fun decodeRaw(rawData: String): String {
        return rawData
    }

    override fun isValidJson(decodedData: String): Boolean {
        return try {
            JSONObject(decodedData)
            true
        } catch (e: JSONException) {
            false
        }
    }

    override fun reset() {
        requestPendingFlag().set(false)
    }

    override fun createDataConfig() : AdvertiserFilterRequest {
        return AdvertiserFilterRequest(
            AdRequest3(true), Any::class.java, null
        )
    }

    @Throws(JSONException::class)
    private fun parseExcludes() {
        val arr = jsonData.getJSONArray("exclude")
        val list = LinkedHashSet<String>()
        // A missing "exclude" array throws before this assignment, so excludes keeps its previous
        // value; duplicates in the array collapse to one entry.
        excludes = list
        for (i in 0 until arr.length()) list.add(arr.getString(i))
    }

    private fun readNextRequestInterval(): Long = AhConfig.instance.quaternaryHolder.getLong(
        "nextRequest", 86400L
    )
}
