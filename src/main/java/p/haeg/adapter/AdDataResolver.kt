/*
 * Pulls identifiers and bid data out of LevelPlay/ironSource ad objects by reflection: the
 * application key, the experiment name, bid server data, ad info and whether an ad instance
 * loaded. refreshForFormat must run first for a format, since currentAdConfig supplies the search
 * depths that getWeakReferent, findServerDataMatching and getLevelPlayAdInfo pass to
 * ReflectionUtils. Network settings come lazily from the remote "lp" config through loadConfig,
 * and resolveAdapter uses them to locate the mediation adapter, which getApplicationKey then
 * mines. All of this is held in singleton fields, so every caller shares the most recently
 * refreshed format.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.ironsource.mediationsdk.adunit.adapter.internal.AdapterBaseWrapper
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.model.NetworkSettings
import com.unity3d.mediation.LevelPlayAdInfo
import java.lang.ref.WeakReference
import org.json.JSONObject

object AdDataResolver {

    /**
     * Set only by setAdInfoForFormat. While it is null, getWeakReferent searches at depth 0 and
     * the other lookups pass a null depth.
     */
    private var currentAdConfig: AdFormatConfig? = null
    /**
     * Holds only a non-null result, because resolveAdapter returns early only when this is
     * non-null; a null lookup is repeated on the next call.
     */
    private var cachedAdapter: Any? = null

    private var networkSettingsJson: JSONObject? = null
    /**
     * Starts non-empty, so getExperimentName reloads config only after loadConfig has stored an
     * empty value.
     */
    private var experimentName: String = "a"
    /**
     * The format config is refreshed before the network config so the depth settings match the
     * format being handled.
     */
    fun refreshForFormat(adFormat: AdFormat) {
        setAdInfoForFormat(adFormat)
        loadConfig()
    }

    internal fun getWeakReferent(data: Any?): Any? {
        if (data == null) return null

        // Finds a WeakReference inside data and returns its referent, which is null if nothing is
        // found or the referent has been cleared.
        val weakRef = ReflectionUtils.getObject(
            AdObjectType.LEVELPLAY_DATA_WEAK_REF,
            WeakReference::class.java,
            data,
            currentAdConfig?.weakRefObj?.md ?: 0
        ) as? WeakReference<*>

        return weakRef?.get()
    }

    internal fun getApplicationKey(): String? {
        return AdJsonUtils.runSafely {
            if (ClassChecker.isClassAvailable("com.ironsource.mediationsdk.model.NetworkSettings")) {
                val adapter = resolveAdapter()
                val settings = ReflectionUtils.findObject(
                    NetworkSettings::class.java,
                    adapter,
                    1
                )
                // Reads the "controllerConfig" JSON from the NetworkSettings found at depth 1 in
                // the adapter.
                val controllerConfig = settings?.let {
                    JsonExtractor.extractJson(it, 1, arrayOf("controllerConfig"), 0)
                }
                val appKey = controllerConfig?.let {
                    AdJsonUtils.getValueByKey(it, "applicationKey") as String?
                }
                // A blank key becomes null rather than an encoded empty string.
                if (appKey?.isBlank() == true) null else AdUtils.encodeBase64(appKey)
            } else {
                null
            }
        }
    }

    /**
     * An ad counts as bidding when its LevelPlayAdInfo instance name contains "bidding" in any
     * case; a missing info object or name gives false through the == true check.
     */
    internal fun isBiddingAd(adObject: Any?): Boolean {
        return AdJsonUtils.runSafely {
            val adInfoObj = getLevelPlayAdInfo(adObject)
            val instanceName = adInfoObj?.instanceName
            instanceName?.contains("bidding", ignoreCase = true)
        } == true
    }

    internal fun getLoadedServerData(
        adObject: Any?,
        isCorrectAdData: (Any?) -> Boolean
    ): String? {
        return AdJsonUtils.runSafely {
            adObject?.let {
                // Server data is looked up only for bidding ads; otherwise the result is null.
                if (isBiddingAd(it)) {
                    findServerDataMatching(it, isCorrectAdData)
                } else null
            }
        }
    }


    private fun loadConfig() {
        val networkName: String = AdRegistry.getInstance().getNetworkName(AdSdk.IRONSOURCE)
        // Follows "lp" → "v" → the ironSource network name. If any level is missing, the previous
        // experimentName and networkSettingsJson stay as they were.
        val configJson = AhConfig.getSecondaryHolder().getJsonObject("lp")
        val versionJson = configJson.optJSONObject("v")
        val originJson = versionJson?.optJSONObject(networkName)

        if (originJson != null) {
            // optString returns an empty string when "exm" is absent, which makes the next
            // getExperimentName call reload.
            experimentName = originJson.optString("exm")
            networkSettingsJson = originJson.optJSONObject("nst")
        }
    }

    internal fun getExperimentName(): String {
        if (experimentName.isEmpty()) loadConfig()
        return experimentName
    }

    private fun setAdInfoForFormat(adFormat: AdFormat) {
        currentAdConfig = AdRegistry.getInstance().getAdNetworkConfig(AdSdk.LEVELPLAY, adFormat) as? AdFormatConfig
    }

    internal fun findServerDataMatching(
        adObject: Any?,
        isCorrectAdData: (Any) -> Boolean
    ): String? {
        return AdJsonUtils.runSafely {
            if (adObject != null && ClassChecker.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.utility.AdData")) {
                val adDataObj = ReflectionUtils.getObject(
                    AdObjectType.LEVELPLAY_AD_DATA,
                    AdData::class.java,
                    adObject,
                    currentAdConfig?.biddingDataObj?.md
                )

                // The configured-depth AdData wins even if its serverData is blank; only the
                // fallback below demands non-blank data.
                adDataObj?.let {
                    if (isCorrectAdData(it)) {
                        return@runSafely it.serverData
                    }
                }

                // Fall back to every AdData reachable from the ad object's fields
                val adDataFromFields = ReflectionUtils.findObjects(
                    AdData::class.java, adObject, 10
                )
                // Takes the first AdData found up to depth 10 that has non-blank serverData and
                // passes the caller's check.
                adDataFromFields.firstOrNull {
                    !it.serverData.isNullOrBlank() && isCorrectAdData(it)
                }?.serverData
            } else null
        }
    }

    internal fun resolveAdapter(): Any? {
        if (cachedAdapter != null) return cachedAdapter

        return AdJsonUtils.runSafely {
            if (networkSettingsJson == null) {
                loadConfig()
            }

            val className = networkSettingsJson?.optString("c")
            val methodName = networkSettingsJson?.optString("m")

            // Both the class name "c" and the member name "m" from the "nst" settings are needed;
            // if either is missing, nothing is cached.
            if (className.isNullOrEmpty() || methodName.isNullOrEmpty()) return@runSafely null

            cachedAdapter = FieldAccessor.getValue(
                "com.ironsource.mediationsdk",
                className,
                methodName
            )

            cachedAdapter
        }
    }

    internal fun getAdapterFromWrapper(obj: Any?): Any? {
        return AdJsonUtils.runSafely {
            if (ClassChecker.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.internal.AdapterBaseWrapper")) {
                val wrapper = obj as? AdapterBaseWrapper
                // The wrapper holds the real adapter behind a WeakReference, which getWeakReferent
                // unwraps.
                return@runSafely getWeakReferent(wrapper?.adapterBaseInterface)
            } else null
        }
    }

    internal fun getLevelPlayAdInfo(adObject: Any?): LevelPlayAdInfo? {
        return if (adObject != null && ClassChecker.isClassAvailable("com.unity3d.mediation.LevelPlayAdInfo")) {
            ReflectionUtils.getObject(
                AdObjectType.LEVELPLAY_INFO,
                LevelPlayAdInfo::class.java,
                adObject,
                currentAdConfig?.biddingInfoObj?.md
            )
        } else null
    }

    internal fun toJsonObject(adInfo: LevelPlayAdInfo?): JSONObject? {
        val infoString = adInfo?.toString()
        return parseAdInfoString(infoString)
    }

    internal fun parseAdInfoString(adInfoString: String?): JSONObject? {
        if (adInfoString.isNullOrEmpty()) return null

        return try {
            // Turns the "key: value, key: value" text from toString into a JSON object. For
            // example, "adUnitId: 12, revenue: 0.5" gives {"adUnitId":"12","revenue":"0.5"}.
            // Values stay strings, pieces without ": " are dropped, and a repeated key keeps its
            // last value.
            val parsedPairs = adInfoString.split(", ")
                .mapNotNull { pair ->
                    val splitPair = pair.split(": ", limit = 2)
                    if (splitPair.size == 2) splitPair[0].trim() to splitPair[1].trim() else null
                }.toMap()
            return JSONObject(parsedPairs)
        } catch (e: Exception) {
            ErrorReporter.report(e)
            null
        }
    }

    internal fun isLoadedSuccessfully(adObject: Any?): Boolean {
        return AdJsonUtils.runSafely {
            getAdapterFromWrapper(adObject)?.let { adapter ->
                val fields = adapter.javaClass.superclass?.declaredFields
                // Scan the superclass fields from last to first for the load state
                for (i in (fields?.lastIndex ?: 0) downTo 0) {
                    val field = fields?.get(i)
                    val value = field?.let {
                        it.isAccessible = true
                        it.get(adapter)?.toString()
                    }
                    // Each field's toString is compared with the load-state text, ignoring case;
                    // the first match returns true.
                    if (value.equals("AdInstancePerformance(performance=LoadedSuccessfully)", ignoreCase = true)) {
                        return@runSafely true
                    }
                }
                false
            }
        } ?: false
    }


}
