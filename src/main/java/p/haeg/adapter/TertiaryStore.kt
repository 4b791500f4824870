package p.haeg.adapter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * AHConfig's third store: the SDK's A/B test assignment ("ge_abt.txt"), fetched while the remote
 * config's "abt" feature flag is on. The server answers with the test this device takes part in,
 * under the names the SDK's requests report it by: "sdkTestId", "sdkTestGroup",
 * "sdkTestAgeInHours" and "sdkTestStartTimestamp"; "isSilent" (the group only reports what the
 * tested features find), "features" (the codes of the tested features, as FeatureFlag numbers
 * them), "defaultPriority" (the features keep their default priorities) and "priority" (the order
 * of the features' rule sources). The tree reads these values but shows no reader of the answer,
 * so these keys are this class's.
 */
class TertiaryStore : ConfigStoreBase(CacheKeys(FILE_NAME, KEY_LAST_UPDATE, KEY_EXIST)), JsonSource {

    private var testConfig: JSONObject = JSONObject()

    override val jsonData: JSONObject get() = testConfig

    override fun isEnabled(): Boolean = AhConfig.getCacheStore().isAbtEnabled()

    /**
     * True exactly when getSdkTestId() is non-null. optString gives "" for a missing id, and an
     * empty id counts as none.
     */
    fun isSdkTestMode(): Boolean = testConfig.optString("sdkTestId").isNotEmpty()

    fun getSdkTestId(): String? = testConfig.optString("sdkTestId").ifEmpty { null }

    fun getSdkTestGroup(): String? = testConfig.optString("sdkTestGroup").ifEmpty { null }

    fun getSdkTestAgeInHours(): Long? = optLong("sdkTestAgeInHours")

    fun getSdkTestStartTimestamp(): Long? = optLong("sdkTestStartTimestamp")

    /**
     * When the assignment was last fetched; null before the first fetch.
     */
    fun getSdkLastTimeRequest(): Long? =
        CacheStore.getLong(KEY_LAST_UPDATE, 0L).takeIf { it > 0L }

    fun isSilent(): Boolean = testConfig.optBoolean("isSilent", false)

    /**
     * Whether the feature with this FeatureFlag code is under the test.
     */
    fun isFeatureTested(featureCode: Int): Boolean {
        val features: JSONArray = testConfig.optJSONArray("features") ?: return false
        // Entries that are not integers read as -1, so they can match only code -1. For example,
        // features [3, "x"] with code 3 gives true.
        return (0 until features.length()).any { features.optInt(it, -1) == featureCode }
    }

    fun shouldUseDefaultPriority(): Boolean = testConfig.optBoolean("defaultPriority", false)

    fun priorityConfig(): JSONObject? = testConfig.optJSONObject("priority")

    /**
     * has() is checked first because optLong gives 0 for a missing key. A value that is present
     * but not a number still gives 0.
     */
    private fun optLong(key: String): Long? = if (testConfig.has(key)) testConfig.optLong(key) else null

    /**
     * The assignment is stored as received, with no decoding step.
     */
    override fun parseRawConfig(rawData: String): String = rawData

    /**
     * In-memory data wins; the cached file is read only when its exist flag is set.
     */
    override fun loadConfigFromCache(decodedStreamInMemoryData: String?) {
        // An empty in-memory string falls back to the cache. With no exist flag, testConfig is
        // left as it was.
        val data = decodedStreamInMemoryData?.takeIf { it.isNotEmpty() }
            ?: if (CacheStore.getBoolean(KEY_EXIST, false)) CacheStore.readFile(FILE_NAME, KEY_EXIST) else return
        if (data.isEmpty()) return
        try {
            testConfig = JSONObject(data)
        } catch (e: JSONException) {
            CacheStore.remove(KEY_EXIST)
            CacheStore.remove(KEY_LAST_UPDATE)
            testConfig = JSONObject()
            ErrorReporter.report(e)
        }
    }

    override fun getOrCreateLoader(): BaseConfigLoader<Any> {
        if (callback == null) {
            // Built once and reused for every later fetch.
            callback = AbTestRequest(AdRequest3(true), Any::class.java, null)
        }
        return callback!!
    }

    /**
     * An empty object, which is the state after a parse failure, counts as no config.
     */
    override fun hasValidConfig(): Boolean = testConfig.length() > 0

    override fun isLoaded(): Boolean = false

    override fun onConfigDecoded(decodedData: String) {
    }

    override fun onConfigUpdated() {
    }

    /**
     * Only a JSON object passes; an array or a bare value is rejected.
     */
    override fun isValidJson(jsonString: String): Boolean = try {
        JSONObject(jsonString)
        true
    } catch (e: JSONException) {
        false
    }

    /**
     * Fresh for as long as the SDK config ("scd").
     */
    override fun isConfigExpired(): Boolean =
        System.currentTimeMillis() - CacheStore.getLong(KEY_LAST_UPDATE, 0L) < AhConfig.getCacheStore().getScd()

    override fun isFetchInProgress(): Boolean = fetchInProgress.get()

    override fun getRetryInterval(): Long = 0L

    override fun resetFetching() {
        fetchInProgress.set(false)
    }

    private companion object {
        const val FILE_NAME = "ge_abt.txt"
        const val KEY_LAST_UPDATE = "abt_last_update"
        const val KEY_EXIST = "ge_abt_exist"
    }
}
