package p.haeg.adapter

import com.mibefen.sdk.adapter.AdQualityAdNetworkProtocol
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.concurrent.ConcurrentHashMap

/**
 * The engine behind the SDK's public entry: its start-up state, the publisher's configuration, the
 * direct-mediation protocols, the shared event dispatcher, the ad registry (the networks' configs),
 * the features' state and the integration dashboard's test switches. Java callers reach it as
 * MibeFenInternal.instance or INSTANCE, Kotlin ones also as MibeFenInternal.
 *
 * Where callers use both a property and a call (isReloadPending and isReloadPending()), both are
 * served: the property's JVM getter is renamed so the two do not clash.
 */
object MibeFenInternal {
    @JvmField
    val instance: MibeFenInternal = this

    fun getInstance(): MibeFenInternal = this

    /**
     * Moved along by the start-up flow; everything else reads it.
     */
    @JvmField
    @Volatile
    var initState: InitStatus = InitStatus.NotInitialized

    fun getInitState(): InitStatus = initState

    /**
     * True until start-up has succeeded, so a failed start counts as pending too: nothing is
     * monitored without a working SDK.
     */
    @get:JvmName("initializationPending")
    val isInitializationPending: Boolean
        get() = isInitializationPending()

    fun isInitializationPending(): Boolean = initState != InitStatus.InitializationSucceeded

    /**
     * Whether the start-up has succeeded.
     */
    fun isInitDone(): Boolean = initState == InitStatus.InitializationSucceeded

    /**
     * The publisher's configuration, set at start-up.
     */
    @JvmField
    @Volatile
    var sdkConfiguration: AHSdkConfiguration? = null

    fun getSdkConfiguration(): AHSdkConfiguration? = sdkConfiguration

    /**
     * Without this, the property's JVM getter would be isDebugEnabled(), which has the same
     * signature as the function below.
     */
    @get:JvmName("debugEnabled")
    val isDebugEnabled: Boolean
        get() = isDebugEnabled()

    /**
     * False while no configuration is set or it has no debug settings.
     */
    fun isDebugEnabled(): Boolean = sdkConfiguration?.debugSettings?.isDebug == true

    /**
     * The protocol of each mediation that integrates the SDK directly, registered by that
     * mediation's adapter through the public entry.
     */
    @JvmField
    val networkProtocols: MutableMap<AdSdk, AdQualityAdNetworkProtocol> = ConcurrentHashMap()

    /**
     * Returns the live concurrent map rather than a copy, so a protocol registered from any thread
     * shows here.
     */
    fun getNetworkProtocols(): MutableMap<AdSdk, AdQualityAdNetworkProtocol> = networkProtocols

    /**
     * The engine as the ANR report asks it about the direct mediations: whether one has
     * registered its protocol, and which ones have (the protocols by network).
     */
    fun getAdapterManager(): MibeFenInternal = this

    /**
     * True as soon as any one mediation has registered its protocol.
     */
    fun isMediationIntegrated(): Boolean = networkProtocols.isNotEmpty()

    /**
     * A read-only view of the same map, not a snapshot, so later registrations show in it.
     */
    val directMediationAdReferences: Map<AdSdk, AdQualityAdNetworkProtocol>
        get() = networkProtocols

    /**
     * App-wide events (foreground activity changes, the user consuming an ad) go through this bus.
     */
    @JvmField
    val dispatcher: EventBus = EventBus(CoroutineScopes.getSharedScope())

    fun getDispatcher(): EventBus = dispatcher

    @JvmField
    val adRegistry: AdRegistry = AdRegistry

    fun getAdRegistry(): AdRegistry = adRegistry

    /**
     * The state of the full-screen time limit, which its events report on.
     */
    @JvmField
    val stateTracker: TimeLimitManager = TimeLimitManager()

    fun getStateTracker(): TimeLimitManager = stateTracker

    @JvmField
    val highCpmLimiter: HighCpmLimiter = HighCpmLimiter()

    /**
     * Told when a rewarded ad with a time limit is shown by an activity or a dialog
     * (RewardedAdTracker); nothing in this program sets one.
     */
    @Volatile
    var rewardedAdDisplayListener: RewardedAdDisplayListener? = null

    @JvmField
    val clickThresholdManager: ClickThresholdManager = ClickThresholdManager()

    fun getClickThresholdManager(): ClickThresholdManager = clickThresholdManager

    /**
     * The cached block list ("bl_ge.txt") exists once the remote config has been fetched.
     */
    @get:JvmName("blacklistExists")
    val isBlacklistExists: Boolean
        get() = isBlacklistExists()

    /**
     * Reads the cache on every call; false until the "ge_bl_exist" flag has been stored.
     */
    fun isBlacklistExists(): Boolean = CacheStore.getBoolean("ge_bl_exist", false)

    /**
     * The "expb" feature flag of the remote config: the SDK config is then read from its v10 path.
     */
    fun isExperimentEnabled(): Boolean = AhConfig.instance.cacheStore.isExpbEnabled()

    /**
     * How verdicts on ads of this SDK are applied: the remote config's "adnetwork_exclude" state
     * for it, NORMAL when it has none.
     */
    @JvmStatic
    fun getAdSdkPriority(adSdk: AdSdk): ReportMode =
        AhConfig.instance.cacheStore.exclusionMap[adSdk] ?: ReportMode.NORMAL

    /**
     * Why an ad from a directly integrated mediation cannot be verified right now; null when it
     * can.
     */
    @get:JvmName("directMediationNotVerifyReasonValue")
    val directMediationNotVerifyReason: DirectMediationAdNotVerifyReason?
        get() = getDirectMediationNotVerifyReason()

    /**
     * After a successful start with no block list yet, the reason is POLICY_UNAVAILABLE.
     * NotInitialized and any failed state fall to else and give SDK_NOT_INITIALIZED.
     */
    fun getDirectMediationNotVerifyReason(): DirectMediationAdNotVerifyReason? = when (initState) {
        InitStatus.InitializationSucceeded ->
            if (isBlacklistExists()) null else DirectMediationAdNotVerifyReason.NOT_ANALYZED_POLICY_UNAVAILABLE
        InitStatus.Initializing -> DirectMediationAdNotVerifyReason.NOT_ANALYZED_INITIALIZATION_IN_PROGRESS
        else -> DirectMediationAdNotVerifyReason.NOT_ANALYZED_SDK_NOT_INITIALIZED
    }

    /**
     * Dashboard test switch "block all": in debug mode every ad is treated as blocked.
     */
    @JvmField
    @Volatile
    var isReloadPending: Boolean = false

    fun isReloadPending(): Boolean = isReloadPending

    /**
     * Dashboard test switch "report all": in debug mode every ad is reported.
     */
    @JvmField
    @Volatile
    var isWasInBackground: Boolean = false

    fun isWasInBackground(): Boolean = isWasInBackground

    /**
     * Counts the dashboard builds, for the id of the integration report.
     */
    @JvmField
    @Volatile
    var sampleIndex: Int = 0

    /**
     * A concurrent key set, so formats can be switched on and off from any thread without a lock.
     */
    private val enabledFormats: MutableSet<AdFormat> = ConcurrentHashMap.newKeySet()

    /**
     * Switch of the time limit of a full-screen format (the dashboard's test switch); off until the app
     * gives a limit of the format at initialize or the switch turns it on.
     */
    fun isFormatEnabled(adFormat: AdFormat): Boolean = adFormat in enabledFormats

    fun setFormatEnabled(adFormat: AdFormat, enabled: Boolean) {
        // Adding a format that is already on, or removing one that is off, changes nothing.
        if (enabled) enabledFormats.add(adFormat) else enabledFormats.remove(adFormat)
    }
}
