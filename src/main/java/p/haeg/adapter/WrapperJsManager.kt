/*
 * Prepares a JavaScript wrapper by taking its text from the caller or the cache, reading a version
 * marker from its header and replacing a config placeholder with JSON built from cached settings.
 * processWrapper runs the steps in order: optional version extraction, base config, then the aps,
 * Amazon, tag and MRAID entries, then injection into wrapperJs. Fixed default values are written
 * so that applyBannerFlags and enableArityTracker can later find and replace those exact strings.
 * readyFlag alone decides isEnabled, and reset clears it.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat

import org.json.JSONArray
import org.json.JSONObject

class WrapperJsManager : BaseWrapperManager(CacheKeys("wrapper.js", KEY_LAST_UPDATE, KEY_EXIST)) {

    @JvmField
    var wrapperJs: String? = null

    /**
     * Creates the loader callback once and caches it in callback. Later reads return the same
     * instance, cast to WrapperCallback.
     */
    override val loader: BaseConfigLoader<Any>
        get() {
            if (callback == null) {
                callback = WrapperCallback(AdRequest3(false), Any::class.java, null)
            }
            return callback as WrapperCallback
        }

    override fun onUnload() {}

    override fun isValidData(decodedData: String): Boolean = true

    override fun transform(rawData: String): String = rawData

    override fun reset() {
        readyFlag.set(false)
    }

    override fun isEnabled(): Boolean = readyFlag.get()

    override val timeout: Long
        get() = 0L

    override fun isCachingRequired(): Boolean = false

    override fun isExpired(): Boolean {
        val lastUpdate = CacheStore.getInstance().getLong(KEY_LAST_UPDATE, 0L)
        val interval = AhConfig.getCacheStore().getWcd()
        // Returns true while less than the configured interval has passed since the stored
        // timestamp, for example lastUpdate 1000, interval 500, now 1200 gives 200 < 500, true.
        // With no stored timestamp, lastUpdate is 0.
        return (System.currentTimeMillis() - lastUpdate) < interval
    }

    override fun hasWrapper(): Boolean =
        wrapperJs != null && wrapperJs!!.isNotEmpty()

    /**
     * Persists under jsw_version only when the holder then has a non-empty version, which may be
     * one set earlier.
     */
    override fun onDataReceived(decodedData: String) {
        runVersionExtraction(decodedData)
        val version = AdConfigHolder.getVersion()?.takeIf { it.isNotEmpty() }
        if (version != null) CacheStore.getInstance().putString("jsw_version", version)
    }

    override fun loadWrapper(input: String?) {
        var decodedStreamInMemoryData = input
        // Falls back to the cached text only when the cache marks it as existing. Otherwise an
        // empty input leaves wrapperJs unchanged.
        if (decodedStreamInMemoryData.isNullOrEmpty()) {
            if (!CacheStore.getInstance().getBoolean(KEY_EXIST, false)) return
            decodedStreamInMemoryData = CacheStore.getInstance().getString("wrapper.js", KEY_EXIST)
        }
        decodedStreamInMemoryData?.takeIf { it.isNotEmpty() }?.let { processWrapper(it) }
    }

    override fun onInit() {
        super.onInit()
        val cachedData = CacheStore.getInstance().getString("wrapper.js", KEY_EXIST)
        processWrapper(cachedData)
    }

    fun processWrapper(wrapperJS: String?) {
        wrapperJS?.takeIf { it.isNotEmpty() }?.let {
            // Extracts the version only when none is held yet, so a version that is already set is
            // kept.
            if (AdConfigHolder.getVersion().isNullOrEmpty()) {
                runVersionExtraction(it)
            }
            val wrapperConf = buildConfigJson()
            addApsConfig(wrapperConf)
            addAmazonConfig(wrapperConf)
            addTagsConfig(wrapperConf)
            addMraidDefaults(wrapperConf)
            injectConfig(it, wrapperConf)
        }
    }
    class VersionExtractor(private val wrapperJsText: String) : () -> Unit {
        override fun invoke() {
            extractVersion()
        }
        fun extractVersion() {
            val headerSize = 500
            // Searches only the first 500 characters for a window.__geVersion assignment in single
            // or double quotes. With no match, the version is set to an empty string.
            val headerText = wrapperJsText.substring(0, headerSize).run {
                Regex("window\\.__geVersion\\s*=\\s*[\"']([^\"']+)[\"']").find(this)
                    ?.groups?.get(1)?.value
            }.orEmpty()
            AdConfigHolder.setVersion(headerText)
        }
    }

    fun buildConfigJson(): JSONObject {
        val cacheStore = AhConfig.getCacheStore()
        val secondaryConfig = AhConfig.getSecondaryHolder().getJsonObject("w_s")
        // Uses the c object from the w_s secondary config when present, adding debug to it in
        // place. Otherwise it builds a new object holding only debug.
        return secondaryConfig.optJSONObject("c")?.apply {
            put("debug", cacheStore.isWdbgEnabled())
        } ?: JSONObject().apply {
            put("debug", cacheStore.isWdbgEnabled())
        }
    }

    fun runVersionExtraction(wrapperJS: String) {
        AdJsonUtils.runSafely(
            VersionExtractor(wrapperJS)
        )
    }

    fun addApsConfig(wrapperConf: JSONObject) {
        val sdkConfig = MibeFenInternal.getSdkConfiguration()
        // Example: debug mode off and APS enabled, but prebid disabled, gives e=false, because
        // both groups must hold.
        val apsEnabled = (sdkConfig?.getDebugMode() ?: false) || AhConfig.getCacheStore().isApsEnabled()
        val markupEnabled = AhConfig.getCacheStore().isAdEnabled() && AhConfig.getCacheStore().isPrebidEnabled()
        val apsData = JSONObject().apply {
            put("e", apsEnabled && markupEnabled)
            put("d", false)
        }
        val apsConfig = JSONObject().apply {
            put("html", apsData)
        }
        wrapperConf.put("aps", apsConfig)
    }

    fun addAmazonConfig(wrapperConf: JSONObject) {
        wrapperConf.put("amazonAdsEnabled", AhConfig.getCacheStore().isApsmEnabled())
    }

    fun addTagsConfig(wrapperConf: JSONObject) {
        val config = TagRefParser.config
        wrapperConf.put("jsTagsEnabled", config.isJsTagsEnabled())
        wrapperConf.put("arityUrlPatterns", JSONArray(config.getArityUrlPatterns()))
        // The value is the string "false", not a boolean, matching the exact text that
        // enableArityTracker replaces.
        wrapperConf.put("arityAndroidTracker", "false")
    }

    fun addMraidDefaults(wrapperConf: JSONObject) {
        wrapperConf.put("mraidEnabled", false)
        wrapperConf.put("blockMraidExpand", false)
        wrapperConf.put("adFormat", -1)
    }

    // Swaps the first "#{cfg}" placeholder (case-insensitive) for the serialized config
    fun injectConfig(wrapperJS: String, wrapperConf: JSONObject) {
        val placeholder = "#{cfg}"
        val configString = wrapperConf.toString()
        // Example: in "x=#{CFG};" the match starts at 2 and ends at 8, giving "x={...};". Without
        // a placeholder, the text is stored as is.
        val startIndex = wrapperJS.indexOf(placeholder, ignoreCase = true)
        wrapperJs = (if (startIndex >= 0) {
            val endIndex = startIndex + placeholder.length
            wrapperJS.replaceRange(startIndex, endIndex, configString)
        } else {
            wrapperJS
        })
    }

    fun getWrapperJs(): String? = wrapperJs

    fun applyBannerFlags(js: String?, adFormat: AdFormat?): String {
        if (js == null) return ""
        // Only banners are changed, and only when MRAID is enabled. The replacements turn the
        // defaults from addMraidDefaults into live values and set adFormat to 1.
        if (adFormat == null || adFormat != AdFormat.BANNER) return js
        val cacheStore = AhConfig.getCacheStore()
        val isMraidEnabled = cacheStore.isMraidEnabled()
        return if (isMraidEnabled) {
            val blockExpand = cacheStore.isBlockMraidExpand()
            js.replace("\"mraidEnabled\":false", "\"mraidEnabled\":$isMraidEnabled", false)
                .replace("\"blockMraidExpand\":false", "\"blockMraidExpand\":$blockExpand", false)
                .replace("\"adFormat\":-1", "\"adFormat\":1", false)
        } else js
    }

    fun enableArityTracker(js: String?): String {
        return js?.replace("\"arityAndroidTracker\":\"false\"", "\"arityAndroidTracker\":\"true\"", false) ?: ""
    }

    fun passThroughJs(js: String?): String {
        return js ?: ""
    }

    companion object {
        private const val KEY_LAST_UPDATE = "sdk_w_last_update"
        private const val KEY_EXIST = "ge_sdk_w_exist"
    }
}
