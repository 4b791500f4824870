/*
 * Holds a remote JSON configuration that is cached on disk and splits it into sections when it
 * loads. Feature flags and numbers are then answered from those sections, mostly from "ff" under
 * "sdk_settings", with a default whenever a key is absent. Until loadStoredData succeeds, every
 * getter returns its default. Most getters read the current JSON on each call, but the two ltv
 * values are fixed at their first read. reset and onDataDecoded set the same cache-store keys in
 * opposite directions.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.FeaturePriorityInfo
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

/**
 * The CacheKeys strings are the same literals that loadStoredData, isCacheExpired and reset use
 * directly: the cached file, the last-update key and the file-exists flag.
 */
class RemoteConfig : BaseDataCache(CacheKeys("bl_ge.txt", "bl_last_update", "ge_bl_exist")),
    JsonSource {

    /**
     * The whole parsed document, served as jsonData. When parsing fails, only this field is reset
     * to empty.
     */
    var rawJson: JSONObject = JSONObject()

    var domainsJson: JSONObject = JSONObject()

    var clkDomainsJson: JSONObject = JSONObject()

    var biddersJson: JSONObject = JSONObject()

    var advertisersJson: JSONObject = JSONObject()

    /**
     * The "sdk_settings" section; most flags below sit under its "ff" object, and loadStoredData
     * replaces it as a whole.
     */
    var settingsJson: JSONObject = JSONObject()

    var configJson: JSONObject = JSONObject()

    var featurePriorityInfo: FeaturePriorityInfo = FeaturePriorityInfo()

    var exclusionMap: Map<AdSdk, ReportMode> = emptyMap()

    /**
     * Starts true; in the shown code only onExpSampleLogged turns it off.
     */
    val enabledFlag = AtomicBoolean(true)

    /**
     * Computed once on first use, so a later loadStoredData does not change this value.
     */
    private val ltvEnabledLazy = lazy {
        settingsJson.optJSONObject("ff")
            ?.optJSONObject("ltv")
            ?.optBoolean("e", false) ?: false
    }

    /**
     * A missing "th" gives 600 s, which is 600000 ms; "th": 30 gives 30000 ms. Like the flag
     * above, it is fixed at first read.
     */
    private val ltvThresholdLazy = lazy {
        val thresholdSeconds = settingsJson.optJSONObject("ff")
            ?.optJSONObject("ltv")
            ?.optLong("th", 600L) ?: 600L
        TimeUnit.SECONDS.toMillis(thresholdSeconds)
    }


    /**
     * If "ff", "jsTags" or "arity" is missing, fromJSONObject receives null.
     */
    fun getArityConfig(): ArityConfig {
       return ArityConfig.fromJSONObject(
           settingsJson
               .optJSONObject("ff")
               ?.optJSONObject("jsTags")
               ?.optJSONObject("arity"))
    }


    override val jsonData: JSONObject get() = rawJson

    fun getXConfig(): JSONObject? =
        settingsJson.optJSONObject("ff")?.optJSONObject("x")

    fun getDbmConfig(): JSONObject? =
        settingsJson.optJSONObject("ff")?.optJSONObject("dbm")

    fun isExpbEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("expb")
            ?.optBoolean("e", false) ?: false

    /**
     * Same "expb"/"e" key as isExpbEnabled, but read from the "sdk_config" section rather than
     * from the settings.
     */
    fun isExpbConfigEnabled() =
        configJson.optJSONObject("expb")?.optBoolean("e", false) ?: false

    fun isFcEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("fc")
            ?.optBoolean("e", false) ?: false

    fun isAbtEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("abt")
            ?.optBoolean("e", false) ?: false

    fun isAdVtEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("ad_vt")
            ?.optBoolean("e", false) ?: false

    fun isAdvfEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("advf")
            ?.optBoolean("e", false) ?: false

    fun isAnaEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("ana")
            ?.optBoolean("e", false) ?: false

    /**
     * Whether the AH_SDK_ tags that an ad's creative may carry are read (AhSdkTagParser); no reader
     * in the tree names the key, so it follows the flags here: "ff" "ss" "e".
     */
    fun isAhSdkTagsEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("ss")
            ?.optBoolean("e", false) ?: false

    /**
     * Whether the feature named [feature] is on: its "e" under "ff" (AdController2 reads "duc").
     */
    fun isEnabled(feature: String): Boolean =
        settingsJson.optJSONObject("ff")?.optJSONObject(feature)?.optBoolean("e", false) ?: false

    fun isScEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("sc")
            ?.optBoolean("e", false) ?: false

    fun isLtvEnabled(): Boolean {
        return ltvEnabledLazy.value
    }

    fun getLtvThresholdMillis(): Long {
        return ltvThresholdLazy.value
    }

    /**
     * Reads the AhConfig singleton, not this instance's JSON, so its answer can differ from
     * calling the two checks here.
     */
    fun isFlowEnabled() = AhConfig.getInstance().isExpbConfigEnabled() && AhConfig.getInstance().isWmrxEnabled()

    fun isReportByUserEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("rbu")
            ?.optBoolean("e", false) ?: false

    /**
     * Read from the top level of the whole document, not from the settings; an absent key gives
     * 0.0f.
     */
    fun reportByUserSampling(): Float = rawJson.optDouble("rbuSampleRate", 0.0).toFloat()

    fun isFcrEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("fcr")
            ?.optBoolean("e", false) ?: false

    fun isApsEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("aps")
            ?.optBoolean("e", false) ?: false

    /**
     * The "html" object is nested under "aps" and checked independently of the "e" flag on "aps"
     * itself.
     */
    fun isApsHtmlEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("aps")
            ?.optJSONObject("html")?.optBoolean("e") ?: false


    fun isApsmEnabled() =
        configJson.optJSONObject("apsm")?.optBoolean("e", false) ?: false

    /**
     * The wrapper script's switches, read by WrapperJsManager; the tree shows no reader of them in
     * the config, so the keys follow the "ff" flags above: "ad" and "pb" (the ad markup and the
     * Prebid markup that APS ads come in are read), "mraid" with "e" and "be" (MRAID banners are
     * handled, and their expansion is blocked).
     */
    fun isAdEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("ad")
            ?.optBoolean("e", false) ?: false

    fun isPrebidEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("pb")
            ?.optBoolean("e", false) ?: false

    fun isMraidEnabled() =
        settingsJson.optJSONObject("ff")?.optJSONObject("mraid")
            ?.optBoolean("e", false) ?: false

    fun isBlockMraidExpand() =
        settingsJson.optJSONObject("ff")?.optJSONObject("mraid")
            ?.optBoolean("be", false) ?: false

    /**
     * Muting the sound of auto-playing ads (ConfigChecker): no reader in the tree names its keys, so
     * they follow the "ff" flags above: "mas" with "e" (collection: the feature may run at all) and
     * "o" (the remote override: on whatever the publisher's configuration says).
     */
    val collectionEnabled: Boolean
        get() = settingsJson.optJSONObject("ff")?.optJSONObject("mas")
            ?.optBoolean("e", false) ?: false

    val overrideEnabled: Boolean
        get() = settingsJson.optJSONObject("ff")?.optJSONObject("mas")
            ?.optBoolean("o", false) ?: false

    /**
     * The full-screen time limit's own settings (InterstitialDelayCreator, RewardedAdTracker): no
     * reader in the tree names their keys, so they follow the "ff" flags above: "tl" with "ults" (per
     * format, "interstitial" or "rewarded": the network's limit alone applies), "imd" (the least
     * time an interstitial is left shown, in seconds) and "rdt" (the same for a rewarded ad).
     */
    /**
     * The click threshold of a full-screen format (ClickThresholdManager), the same way: "ff" "ct"
     * and the format's lower-case name.
     */
    fun getClickThresholdJson(adFormat: AdFormat): JSONObject? =
        settingsJson.optJSONObject("ff")?.optJSONObject("ct")?.optJSONObject(adFormat.name.lowercase(Locale.US))

    /**
     * The key is the format's lower-cased name: AdFormat.BANNER looks up "ults" then "banner", and
     * false is returned when any level is missing.
     */
    fun shouldUseUlts(adFormat: AdFormat): Boolean =
        settingsJson.optJSONObject("ff")?.optJSONObject("tl")?.optJSONObject("ults")
            ?.optBoolean(adFormat.name.lowercase(Locale.US), false) ?: false

    fun userMinDuration(): Long =
        settingsJson.optJSONObject("ff")?.optJSONObject("tl")?.optLong("imd", 0L) ?: 0L

    fun dismissedTimeout(): Long =
        settingsJson.optJSONObject("ff")?.optJSONObject("tl")?.optLong("rdt", 0L) ?: 0L

    /**
     * Unlike the other flags, this one defaults to true when "w" or "waa" is absent.
     */
    fun isWaaEnabled() =
        settingsJson.optJSONObject("w")?.optBoolean("waa", true) ?: true

    fun isWdbgEnabled() =
        settingsJson.optJSONObject("w")?.optBoolean("wdbg", false) ?: false

    fun isWmrxEnabled() =
        settingsJson.optJSONObject("w")?.optBoolean("wmrx", false) ?: false

    fun getWcd() =
        settingsJson.optJSONObject("w")?.optLong("wcd", 432000000L)
            ?: 432000000L

    fun getFcMaxTries() =
        settingsJson.optJSONObject("ff")?.optJSONObject("fc")
            ?.optLong("mt", 15L) ?: 15L

    fun getFcrMaxTries() =
        settingsJson.optJSONObject("ff")?.optJSONObject("fcr")
            ?.optLong("mt", 20L) ?: 20L

    /**
     * Each array element is cast to Int and mapped through AdSdk.valueFrom. Order and duplicates
     * are kept, and a missing "usan" gives an empty list.
     */
    fun getFcAdSdks(): List<AdSdk> {
        val list = ArrayList<AdSdk>()
        return try {
            settingsJson.optJSONObject("ff")?.optJSONObject("fc")?.optJSONArray("usan")?.let { array ->
                for (index in 0 until array.length()) {
                    val sdk: AdSdk = AdSdk.valueFrom(array.get(index) as Int)
                    list.add(sdk)
                }
            }
            list.toList()
        } catch (e: JSONException) {
            ErrorLogger.log(e)
            emptyList()
        }
    }

    /**
     * Same logic as getFcAdSdks, applied to the "fcr" object.
     */
    fun getFcrAdSdks(): List<AdSdk> {
        val list = ArrayList<AdSdk>()
        return try {
            settingsJson.optJSONObject("ff")?.optJSONObject("fcr")?.optJSONArray("usan")?.let { array ->
                for (index in 0 until array.length()) {
                    val sdk: AdSdk = AdSdk.valueFrom(array.get(index) as Int)
                    list.add(sdk)
                }
            }
            list.toList()
        } catch (e: JSONException) {
            ErrorLogger.log(e)
            emptyList()
        }
    }

    fun getScTimeout() =
        settingsJson.optJSONObject("ff")?.optJSONObject("sc")
            ?.optInt("t", 24) ?: 24

    fun getAnaMaxNumAds() =
        settingsJson.optJSONObject("ff")?.optJSONObject("ana")
            ?.optInt("mna", 1000) ?: 1000

    fun getAnaMaxOffset() =
        settingsJson.optJSONObject("ff")?.optJSONObject("ana")
            ?.optInt("mof", 7) ?: 7

    /**
     * Read at the top of the settings, not under "ff".
     */
    fun getScd(): Long = settingsJson.optLong("scd", 259200000L)

    fun getEsr() = settingsJson.optDouble("esr", 0.0)

    fun getBcd(): Double = settingsJson.optDouble("bcd", 1.08E7)

    /**
     * The Double is truncated to Long, so the default 1.08E7 becomes 10800000; the refresh
     * interval uses the same value.
     */
    fun getCacheDuration(): Long = getBcd().toLong()

    override fun getRefreshInterval(): Long = getCacheDuration()

    /**
     * The loader is created once and stored in the inherited callback field; later calls return
     * that same instance.
     */
    override fun getCachedLoader(): BaseConfigLoader<Any> {
        if (this.callback == null) {
            callback = CachedConfigLoader(AdConfigHolder.clientKey(), AdRequest3(false), Any::class.java, null)
        }
        return this.callback!!
    }

    override fun isReportingEnabled(): Boolean = false

    // True while the last update is still within the cache duration.
    override fun isCacheExpired(): Boolean {
        // A missing key reads as 0, so the elapsed time is the whole current clock value.
        val lastUpdate = CacheStore.getInstance().getLong("bl_last_update", 0L)
        return System.currentTimeMillis() - lastUpdate < getCacheDuration()
    }

    override fun isFlagSet(): Boolean {
        return getUpdateFlag().get()
    }

    override fun resetFlag() {
        getUpdateFlag().set(false)
    }

    override fun normalizeRawData(rawData: String): String {
        return rawData
    }

    /**
     * Marks the client active and drops the stored last key, which reverses two of the writes made
     * by reset.
     */
    override fun onDataDecoded(decodedData: String) {
        CacheStore.getInstance().putBoolean("client_active", true)
        CacheStore.getInstance().remove("client_last_key")
    }

    override fun loadStoredData(decodedStream: String?) {
        // A non-empty argument is used directly. Otherwise the cached file is read only when the
        // exists flag is set; without the flag the method returns and leaves all fields unchanged.
        val data = decodedStream.takeIf { !it.isNullOrEmpty() } ?: run {
            if (CacheStore.getInstance().getBoolean("ge_bl_exist", false)) CacheStore.getInstance().readCachedFile(
                "bl_ge.txt", "ge_bl_exist"
            ) else return
        }
        if (data.isEmpty()) return
        try {
            val jsonObject = JSONObject(data)
            rawJson = jsonObject
            clkDomainsJson = getJsonOrEmpty(jsonObject, "clkDomains")
            domainsJson = getJsonOrEmpty(jsonObject, "domains")
            biddersJson = getJsonOrEmpty(jsonObject, "bidders")
            advertisersJson = getJsonOrEmpty(jsonObject, "advertisers")
            settingsJson = getJsonOrEmpty(jsonObject, "sdk_settings")
            // getJsonOrEmpty gives an empty object for a missing section, so every field holds a
            // JSONObject even when the document lacks keys.
            configJson = getJsonOrEmpty(jsonObject, "sdk_config")

            // When "p" is absent, the previous featurePriorityInfo is kept.
            settingsJson.optJSONObject("p")?.let {
                featurePriorityInfo = FeaturePriorityInfo.fromJSONObject(it)
            }

            exclusionMap = parseExclusions(jsonObject)
        } catch (e: Exception) {
            // Sections assigned before the failure keep their new values; only rawJson is cleared.
            this.rawJson = JSONObject()
            ErrorLogger.log(e)
        }
    }

    /**
     * Kotlin's precedence evaluates this as (rawJson and clkDomains both non-empty) or domains
     * non-empty.
     */
    override fun hasData(): Boolean =
        rawJson.length() > 0 && clkDomainsJson.length() > 0 || domainsJson.length() > 0

    override fun isValidJson(jsonString: String): Boolean {
        return try {
            // Only a JSON object passes; a valid array string returns false.
            JSONObject(jsonString); true
        } catch (e: JSONException) {
            false
        }
    }

    @Synchronized
    override fun onExpSampleLogged() {
        this.enabledFlag.set(false)
        CacheStore.getInstance().put("exp_sample", getEsr())
    }

    /**
     * After the base reset, marks the file as absent and the client as inactive, and records the
     * current client key as the last key.
     */
    override fun reset() {
        super.reset()
        CacheStore.getInstance().putBoolean("ge_bl_exist", false)
        CacheStore.getInstance().putBoolean("client_active", false)
        CacheStore.getInstance().putString("client_last_key", AdConfigHolder.clientKey())
    }

    /**
     * Builds the per-SDK report modes from "adnetwork_exclude"; a missing array gives an empty
     * map.
     */
    fun parseExclusions(jsonObject: JSONObject): Map<AdSdk, ReportMode> {
        val map = mutableMapOf<AdSdk, ReportMode>()
        try {
            val arr = jsonObject.optJSONArray("adnetwork_exclude") ?: return emptyMap()
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i)
                val id = obj.optInt("id", -1)
                val sdk = AdSdk.valueFrom(id)
                // A missing "state" falls back to NORMAL's code, so that entry is skipped by the
                // check below.
                val state = ReportMode.fromCode(obj.optInt("state", ReportMode.NORMAL.code))
                // Only a valid id, a known SDK and a non-NORMAL state are kept; a later entry for
                // the same SDK overwrites an earlier one.
                if (id >= 0 && sdk != AdSdk.NONE && state != ReportMode.NORMAL) {
                    map[sdk] = state
                }
            }
        }catch (e: JSONException) {
            ErrorLogger.log(e)
        }catch (e: Exception) {
            ErrorLogger.log(e)
        }
        return map
    }

    /**
     * A key holding something other than an object throws inside getJSONObject; the error is
     * reported and logged, and an empty object is returned instead.
     */
    @Synchronized
    fun getJsonOrEmpty(jsonObject: JSONObject, jsonObjectKey: String): JSONObject {
        try {
            if (jsonObject.has(jsonObjectKey)) {
                return jsonObject.getJSONObject(jsonObjectKey)
            }
        } catch (e: JSONException) {
            CrashReporter.INSTANCE.reportException(e, "saved_exception", AdType.SDK_EXCEPTION, "exception", null)
            ErrorLogger.log(e)

        }
        return JSONObject()
    }

}
