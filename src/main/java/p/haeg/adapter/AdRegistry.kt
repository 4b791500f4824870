package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * The ads the SDK monitors, and the configuration of each ad network per format.
 *
 * A configuration is built from the network's object under "adSdks" in the SDK config
 * (SdkConfigStore), the format's section of it read by the network's config class, and is built
 * again once that object has been replaced by a newer config.
 */
object AdRegistry {
    /**
     * Every accessor below returns this same object.
     */
    @JvmField
    val instance: AdRegistry = this

    @JvmStatic
    fun getInstance(): AdRegistry = this

    fun instance(): AdRegistry = this

    fun get(): AdRegistry = this

    fun getRegistry(): AdRegistry = this

    /**
     * The SDK config ("sdk_c.json"): AHConfig's store, which loads the cached copy at start-up and
     * keeps it in sync with the server.
     */
    internal val sdkConfigStore: SdkConfigStore
        get() = AhConfig.secondaryStore

    /**
     * The source is kept so that a stale config can be detected by identity, not by content.
     */
    private class BuiltConfig(val source: JSONObject?, val config: Any?)

    private val configs = ConcurrentHashMap<Pair<AdSdk, AdFormat>, BuiltConfig>()

    /**
     * The configuration of [adSdk] for [adFormat], null when the SDK has no config class for the
     * format. Callers cast it to the network's config class.
     */
    fun getConfig(adSdk: AdSdk, adFormat: AdFormat): Any? {
        /**
         * The store is asked on every call, so a replaced network object is seen at the next
         * lookup.
         */
        val source = sdkConfigStore.getAdSdkConfig(adSdk)
        val key = adSdk to adFormat
        /**
         * Reused only when the store returns the very same JSONObject instance; an equal but new
         * object causes a rebuild. A null source matches a stored null source, so a network
         * without a config object is built once and cached.
         */
        configs[key]?.takeIf { it.source === source }?.let { return it.config }
        /**
         * Building is not locked: concurrent misses each build their own config, each caller gets
         * its own, and the last store is kept.
         */
        val config = createConfig(adSdk, adFormat, source)
        configs[key] = BuiltConfig(source, config)
        return config
    }

    /**
     * Each of these names is the same lookup as getConfig, with the same caching.
     */
    fun getAdapter(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun getAdNetworkConfig(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun getAdConfig(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun getAdObject(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun getAdapterConfig(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun find(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun findAdapter(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun getManager(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun getNetworkConfig(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun getController(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun getProvider(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun getAdData(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun getAdPayload(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun getRewardedAd(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun getFactory(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun getMediatorConfig(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)
    fun config(adSdk: AdSdk, adFormat: AdFormat): Any? = getConfig(adSdk, adFormat)

    /**
     * The format's section name in a network's config object: "interstitial", "rewarded",
     * "banner", "native".
     */
    private fun sectionOf(adFormat: AdFormat): String = adFormat.name.lowercase(Locale.US)

    /**
     * Pairs are compared in order, and `AdSdk.X to adFormat` equals the key for every format of X.
     * A network's specific entries must therefore stay above its catch-all: APPLOVIN with BANNER
     * matches the line above its catch-all. Section names are the lowercased enum names under
     * Locale.US, e.g. REWARDED_INTERSTITIAL gives "rewarded_interstitial". Unlisted pairs give
     * null, which is cached like any other config.
     */
    private fun createConfig(adSdk: AdSdk, adFormat: AdFormat, json: JSONObject?): Any? = when (adSdk to adFormat) {
        AdSdk.ADCOLONY to AdFormat.BANNER -> AdColonyBannerConfig(json)
        // These two classes get an empty object in place of a missing network config.
        AdSdk.ADCOLONY to AdFormat.INTERSTITIAL -> InterstitialConfig(json ?: JSONObject())
        AdSdk.ADCOLONY to AdFormat.REWARDED -> RewardedAdData3(json ?: JSONObject())
        AdSdk.ADMOB to AdFormat.BANNER -> AdMobBannerConfig(json)
        AdSdk.ADMOB to AdFormat.INTERSTITIAL -> AdMobInterstitialConfig(json)
        AdSdk.ADMOB to AdFormat.REWARDED -> AdMobAdapter(json)
        AdSdk.ADMOB to AdFormat.REWARDED_INTERSTITIAL -> GamAdObject(json)
        AdSdk.AMAZON to AdFormat.BANNER -> AmazonBannerConfig(json)
        AdSdk.APPLOVIN to AdFormat.BANNER -> AppLovinBannerConfig(json)
        AdSdk.APPLOVIN to adFormat -> AdSdkAdapterHolder(json, sectionOf(adFormat))
        // Amazon BANNER is matched above; every other Amazon format lands here.
        AdSdk.AMAZON to adFormat -> AmazonBidConfig(json, sectionOf(adFormat))
        AdSdk.BID_MACHINE to AdFormat.NATIVE -> NativeAdConfig2(json)
        // BidMachine NATIVE is matched above; every other BidMachine format lands here.
        AdSdk.BID_MACHINE to adFormat -> BidMachineConfig(json, sectionOf(adFormat))
        AdSdk.BIGO_ADS to AdFormat.BANNER -> BannerMediatorConfig(json)
        AdSdk.BIGO_ADS to AdFormat.INTERSTITIAL -> AdNetworkConfig(json, sectionOf(adFormat))
        AdSdk.BIGO_ADS to AdFormat.NATIVE -> BigoNativeAdConfig(json)
        AdSdk.BIGO_ADS to AdFormat.REWARDED -> BigoRewardedAd(json)
        AdSdk.CHARTBOOST to AdFormat.BANNER -> ChartboostBannerConfig(json)
        AdSdk.CHARTBOOST to AdFormat.INTERSTITIAL -> InterstitialAdJson(json)
        AdSdk.CHARTBOOST to AdFormat.REWARDED -> ChartboostRewardedConfig(json)
        AdSdk.FACEBOOK to AdFormat.BANNER -> BannerConfig(json)
        AdSdk.FACEBOOK to AdFormat.INTERSTITIAL -> AdMobInterstitialConfig(json)
        AdSdk.FACEBOOK to AdFormat.NATIVE -> FacebookNativeConfig(json)
        AdSdk.FYBER to AdFormat.REWARDED -> RewardedJsonConfig(json)
        AdSdk.GAM to AdFormat.BANNER -> GamBannerConfig(json)
        AdSdk.GAM to AdFormat.INTERSTITIAL -> AdMobInterstitialConfig(json)
        AdSdk.GAM to AdFormat.NATIVE -> GamNativeAdConfig(json)
        AdSdk.GAM to AdFormat.REWARDED -> GamRewardedConfig(json)
        AdSdk.GAM to AdFormat.REWARDED_INTERSTITIAL -> GamRewardedInterstitialConfig(json)
        AdSdk.INMOBI to AdFormat.INTERSTITIAL -> AdMobInterstitialConfig(json)
        AdSdk.INMOBI to AdFormat.BANNER -> AdNetworkConfig4(json, sectionOf(adFormat))
        AdSdk.INMOBI to AdFormat.REWARDED -> AdNetworkConfig4(json, sectionOf(adFormat))
        AdSdk.INMOBI to AdFormat.NATIVE -> AdNetworkConfig4(json, sectionOf(adFormat))
        AdSdk.IRONSOURCE to AdFormat.BANNER -> IronSourceBannerConfig(json)
        AdSdk.IRONSOURCE to AdFormat.INTERSTITIAL -> AdSdkAdapter(json)
        // Every LevelPlay format goes through one class.
        AdSdk.LEVELPLAY to adFormat -> AdFormatConfig(json, sectionOf(adFormat))
        AdSdk.MINTEGRAL to AdFormat.BANNER -> AdViewContainer(json)
        AdSdk.MINTEGRAL to AdFormat.REWARDED -> RewardedGenericConfig(json)
        AdSdk.MOLOCO to AdFormat.BANNER -> MolocoAdConfig(json)
        AdSdk.MOLOCO to AdFormat.INTERSTITIAL -> MolocoMraidAdapter(json)
        AdSdk.MOLOCO to AdFormat.NATIVE -> NativeAdResponse(json)
        AdSdk.MOLOCO to AdFormat.REWARDED -> MolocoRewardedConfig(json)
        AdSdk.MYTARGET to AdFormat.BANNER -> AdConfigWrapper(json, sectionOf(adFormat))
        AdSdk.MYTARGET to AdFormat.INTERSTITIAL -> AdConfigWrapper(json, sectionOf(adFormat))
        AdSdk.MYTARGET to AdFormat.REWARDED -> RewardedMediationData(json)
        AdSdk.OPEN_WRAP_DFP to AdFormat.INTERSTITIAL -> WebViewAdConfig(json, sectionOf(adFormat))
        AdSdk.OPEN_WRAP_DFP to AdFormat.REWARDED -> WebViewAdConfig(json, sectionOf(adFormat))
        AdSdk.PANGLE to AdFormat.BANNER -> BannerConfig2(json)
        AdSdk.PANGLE to AdFormat.INTERSTITIAL -> PangleConfig(json, sectionOf(adFormat))
        AdSdk.PANGLE to AdFormat.NATIVE -> NativeAdConfig(json)
        AdSdk.PANGLE to AdFormat.REWARDED -> PangleRewardedAd(json)
        AdSdk.PREBID to AdFormat.BANNER -> BannerAdapter(json)
        AdSdk.PREBID to AdFormat.INTERSTITIAL -> InterstitialAdConfig(json)
        AdSdk.PREBID to AdFormat.REWARDED -> PrebidRewardedAd(json)
        AdSdk.PREBID_LIFE360 to AdFormat.BANNER -> BannerAdapter(json)
        AdSdk.UNITY to AdFormat.BANNER -> UnityConfig(json, sectionOf(adFormat))
        AdSdk.UNITY to AdFormat.INTERSTITIAL -> AdController3(json)
        AdSdk.UNITY to AdFormat.REWARDED -> UnityRewardedConfig(json)
        AdSdk.VERVE to AdFormat.BANNER -> MediationConfig(json)
        AdSdk.VUNGLE to AdFormat.BANNER -> BannerPayload(json)
        // Each build makes an anonymous subclass, so callers can cast the result only to
        // AdNetworkConfig6.
        AdSdk.VUNGLE to AdFormat.INTERSTITIAL -> object : AdNetworkConfig6(json, sectionOf(adFormat)) {}
        AdSdk.VUNGLE to AdFormat.NATIVE -> object : AdNetworkConfig6(json, sectionOf(adFormat)) {}
        AdSdk.VUNGLE to AdFormat.REWARDED -> VungleRewardedConfig(json)
        AdSdk.YANDEX to AdFormat.BANNER -> YandexAdConfig(json)
        AdSdk.YANDEX to AdFormat.INTERSTITIAL -> InterstitialAdDataHolder(json)
        AdSdk.YANDEX to AdFormat.REWARDED -> YandexRewardedAd(json)
        else -> null
    }

    /**
     * A network takes part in a format when its config object has a section for the format.
     */
    fun isEnabled(adSdk: AdSdk, adFormat: AdFormat): Boolean =
        sdkConfigStore.getAdSdkConfig(adSdk)?.has(sectionOf(adFormat)) == true

    /**
     * Same answer as isEnabled: a section that is present counts even when it is empty.
     */
    fun isFormatEnabled(adSdk: AdSdk, adFormat: AdFormat): Boolean = isEnabled(adSdk, adFormat)
    fun isSdkSupported(adSdk: AdSdk, adFormat: AdFormat): Boolean = isEnabled(adSdk, adFormat)
    fun isSdkAllowed(adSdk: AdSdk, adFormat: AdFormat): Boolean = isEnabled(adSdk, adFormat)

    /**
     * The network behind a mediation's adapter, read from the adapter's description: a mediation
     * names its adapter classes after the network they load (of several names found, the longest,
     * so "Prebid Life360" before "Prebid"); Google's network behind a Google mediation (AdMob, GAM) is
     * the mediation itself, as in AdNetworkFactory2.findMediatedSdk. Null when the description names none.
     */
    fun resolveMediatedSdk(fromMediationSdk: AdSdk, adNetworkAdapterDesc: String?, adFormat: AdFormat): AdSdk? {
        // Display names are matched without spaces and in lowercase, e.g. "Prebid Life360" as
        // "prebidlife360". A description containing that matches both Prebid names, and the longer
        // one wins. Among names of equal length, maxByOrNull keeps the first in enum order.
        val description = adNetworkAdapterDesc?.lowercase(Locale.US) ?: return null
        return AdSdk.values()
            .filter { it != AdSdk.NONE }
            .filter { description.contains(it.displayName.replace(" ", "").lowercase(Locale.US)) }
            .maxByOrNull { it.displayName.length }
            ?.let { if (AdNetworkFactory2.isGoogleSdk(it) && AdNetworkFactory2.isGoogleSdk(fromMediationSdk)) fromMediationSdk else it }
    }

    /**
     * The SDKs the adapters know about.
     */
    fun isSupported(adSdk: AdSdk): Boolean = AdapterRegistry.adapters.containsKey(adSdk)

    /**
     * The version of the ad SDK in the app, "" when unknown. The remote config keys its
     * version-specific settings by this value, which is why some callers ask for it as a name.
     */
    fun getVersion(adSdk: AdSdk?): String =
        adSdk?.let { AdapterRegistry.adapters[it] }?.takeIf { it.isSdkAvailable() }?.getSdkVersion().orEmpty()

    /**
     * These return the same version string as getVersion, not a name.
     */
    fun getSdkVersion(adSdk: AdSdk?): String = getVersion(adSdk)
    fun getNetworkName(adSdk: AdSdk): String = getVersion(adSdk)
    fun getSdkName(adSdk: AdSdk): String = getVersion(adSdk)

    /**
     * The ad is held weakly, so monitoring never keeps an ad alive. Format, ad unit id and
     * mediation are held strongly until the entry is removed.
     */
    private class MonitoredAd(adObject: Any, val adFormat: AdFormat, val adUnitId: String?, val mediation: MediationAd) {
        val adObject = WeakReference(adObject)

        override fun toString(): String = "$adFormat ad unit [$adUnitId] ${adObject.get()?.javaClass?.name}"
    }

    /**
     * Each add or removal copies the list. Lookups and toString iterate a snapshot without
     * locking.
     */
    private val monitoredAds = CopyOnWriteArrayList<MonitoredAd>()

    /**
     * Starts monitoring [adObject]; called by the public entry when the app adds an ad.
     */
    fun add(adObject: Any, adFormat: AdFormat, adUnitId: String?, mediation: MediationAd) {
        // Re-adding an object for the same format replaces its entry. The same object under
        // another format keeps both entries, and findMediation then returns the earlier one. The
        // removal and the add are two separate steps.
        removeAd(adObject, adFormat)
        monitoredAds.add(MonitoredAd(adObject, adFormat, adUnitId, mediation))
    }

    /**
     * The mediation that monitors [adObject], for the verdict queries; null when it is not
     * monitored.
     */
    fun findMediation(adObject: Any?): MediationAd? =
        monitoredAds.firstOrNull { it.adObject.get() === adObject }?.mediation

    /**
     * A null stored ad unit id with no controller id never matches, since adUnitId is non-null.
     */
    fun findMediations(adUnitId: String, adFormat: AdFormat): List<MediationAd> =
        monitoredAds.filter {
            // An ad added before its load (an AdMob holder) learns its ad unit at the load: its controller knows it.
            it.adFormat == adFormat && (it.adUnitId ?: it.mediation.adListener()?.adNetworkParams?.mediatorExtraData?.adUnitId) == adUnitId
        }.map { it.mediation }

    /**
     * Stops monitoring [adObject]; ads the app no longer holds are dropped on the way.
     */
    fun removeAd(adObject: Any?, adFormat: AdFormat) {
        // Ads are matched by identity, and collected entries are dropped whatever their format;
        // with a null adObject only collected entries go.
        monitoredAds.removeAll { it.adObject.get() == null || (it.adFormat == adFormat && it.adObject.get() === adObject) }
    }

    /**
     * The monitored ads, for crash and ANR reports.
     */
    override fun toString(): String = "Monitored ads: $monitoredAds"

    /**
     * What the SDK config says about finding things in an ad's page: the patterns of the URLs that
     * an ad's tag holds ("url_patterns", any http or https URL when unset), the signatures of the ad
     * networks whose code a creative may carry ("signatures": each network with its strings), and the
     * patterns that pick the creative id out of a tag ("cid_rules", in turn).
     */
    fun getPatterns(): List<Regex> =
        regexes("url_patterns").ifEmpty { listOf(Regex("https?://[^\\s\"'<>]+")) }

    /**
     * A network whose value is not an array maps to an empty list.
     */
    fun getSignatures(): Map<String, List<String>> {
        val json = AhConfig.secondaryHolder.getJsonObject("signatures")
        return json.keys().asSequence().associateWith { network ->
            json.optJSONArray(network)?.let { strings -> (0 until strings.length()).map { strings.optString(it) } }.orEmpty()
        }
    }

    /**
     * The rules keep the config's order, and invalid patterns are dropped.
     */
    fun getCreativeIdRules(): List<Regex> = regexes("cid_rules")

    /**
     * A pattern that fails to compile is skipped, so one bad entry never fails the list: ["a(",
     * "b+"] gives [b+]. With url_patterns missing or entirely invalid, getPatterns falls back to
     * its default URL pattern.
     */
    private fun regexes(key: String): List<Regex> {
        val array = AhConfig.secondaryHolder.getJsonArray(key)
        return (0 until array.length()).mapNotNull { runCatching { Regex(array.optString(it)) }.getOrNull() }
    }

    /**
     * How many polling durations a DynamicPoller keeps to time its next polls (SDK config
     * "polling_history_limit"; 10 when unset).
     */
    fun getPollingHistoryLimit(): Int = AhConfig.secondaryHolder.getInt("polling_history_limit", 10)
}
