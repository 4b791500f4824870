/*
 * Keeps the SDK configuration as one JSON object and serves per-SDK sections from it. Raw
 * downloads pass through parseRawConfig, which URL-decodes the "json" field. loadConfigFromCache
 * then turns that text, or the cached sdk_c.json file, into sdkConfig. The getAdSdkConfig and
 * getMediationConfig lookups and the jsonData property all read the current sdkConfig, which stays
 * an empty object until a load succeeds.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import java.net.URLDecoder
import org.json.JSONException
import org.json.JSONObject

class SdkConfigStore() :
    ConfigStoreBase(ConfigCacheKeys("sdk_c.json", "sdk_c_last_update", "ge_sdk_c_exist")), JsonSource {
    private var sdkConfig: JSONObject = JSONObject()

    /**
     * Looks under adSdks by the SDK's lowerCaseName, and a missing entry gives null. A non-object
     * adSdks value throws JSONException, which is reported and also gives null.
     */
    fun getAdSdkConfig(adSdk: AdSdk): JSONObject? {
        return try {
            if (sdkConfig.has("adSdks")) {
                sdkConfig.getJSONObject("adSdks").optJSONObject(adSdk.lowerCaseName)
            } else {
                null
            }
        } catch (ex: JSONException) {
            ErrorReporter.report(ex)
            null
        }
    }

    fun getMediationConfig(adSdk: AdSdk): JSONObject? {
        return try {
            if (sdkConfig.has("mediations")) {
                sdkConfig.getJSONObject("mediations").optJSONObject(adSdk.lowerCaseName)
            } else {
                null
            }
        } catch (ex: JSONException) {
            ErrorReporter.report(ex)
            null
        }
    }

    /**
     * An unparsable rawData throws JSONException from here, and a missing or empty json field
     * throws too. For example, {"json":"%7B%22a%22%3A1%7D"} returns {"a":1}. Version strings are
     * also recorded in CacheStore.
     */
    override fun parseRawConfig(rawData: String): String {
        val keyName = "json"
        val decodedPart = JSONObject(rawData).optString(keyName, "")
        if (decodedPart.isEmpty() || decodedPart.length <= 0) {
            throw Exception("Can not decode SDKConfig, something is wrong with config [$rawData] or with key [$keyName]")
        }
        val decodedConfig = URLDecoder.decode(decodedPart, "utf-8")
        CacheStore.instance.putString("sdk_last_version", "2.41.0")
        CacheStore.instance.putString("p_last_version", AdConfigHolder.instance.getVersion())
        return decodedConfig
    }

    /**
     * The in-memory text wins. The cached file is read only when that text is empty and the
     * ge_sdk_c_exist flag is set.
     */
    override fun loadConfigFromCache(decodedStreamInMemoryData: String?) {
        var decodedStreamConfigString = decodedStreamInMemoryData ?: ""
        if (decodedStreamConfigString.isEmpty()) {
            if (CacheStore.instance.getBoolean("ge_sdk_c_exist", false)) {
                decodedStreamConfigString =
                    CacheStore.instance.readFile("sdk_c.json", "ge_sdk_c_exist")
            } else {
                return
            }
        }
        if (decodedStreamConfigString.isEmpty()) {
            return
        }
        try {
            sdkConfig = JSONObject(decodedStreamConfigString)
        } catch (ex: JSONException) {
            CacheStore.instance.remove("ge_sdk_c_exist")
            CacheStore.instance.remove("sdk_c_last_update")
            sdkConfig = JSONObject()
            ErrorReporter.report(ex)
        }
    }

    override fun getOrCreateLoader(): BaseConfigLoader<Any> {
        if (callback == null) {
            callback = SdkConfigRequest(AdRequest3(false), Any::class.java, null)
        }
        return callback as SdkConfigRequest
    }

    /**
     * length() counts top-level keys, so at least 13 are needed.
     */
    override fun hasValidConfig(): Boolean = sdkConfig.length() > 12

    override fun isLoaded() = (getOrCreateLoader() as? SdkConfigRequest)?.isDebugBuild() ?: false

    override fun onConfigDecoded(decodedData: String) {
    }

    override fun onConfigUpdated() {
    }

    /**
     * Only a JSON object passes; a JSON array string gives false.
     */
    override fun isValidJson(decodedData: String): Boolean {
        return try {
            JSONObject(decodedData)
            true
        } catch (e: JSONException) {
            false
        }
    }

    /**
     * With no stored timestamp, the default of 0 makes the difference the current epoch time in
     * milliseconds.
     */
    override fun isConfigExpired(): Boolean {
        return System.currentTimeMillis() - CacheStore.instance.getLong("sdk_c_last_update", 0L) <
                AhConfig.getInstance().getCacheStore().getScd()
    }

    override fun isFetchInProgress(): Boolean {
        return (fetchInProgress.get())
    }

    override fun getRetryInterval(): Long {
        return 0L
    }

    override fun resetFetching() {
        fetchInProgress.set(false)
    }

    override val jsonData: JSONObject get() = sdkConfig
}
