package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * The name the callers write.
 */
typealias AhConfig = AHConfig

/**
 * Holds the SDK's configuration stores and starts their synchronization.
 */
object AHConfig {

    /**
     * The object itself, for callers that reach it as AhConfig.instance (Java: a static field).
     */
    @JvmField
    val instance: AHConfig = this

    /**
     * Each reader wraps a fresh store, and the casts right below rely on baseConfig returning that
     * same instance.
     */
    @JvmField
    val serviceHolder = JsonConfigReader(RemoteConfig())
    @JvmField
    val cacheStore = serviceHolder.baseConfig as RemoteConfig
    @JvmField
    val secondaryHolder = JsonConfigReader(SecondaryStore())
    val secondaryStore = secondaryHolder.baseConfig as SecondaryStore
    val tertiaryHolder = JsonConfigReader(TertiaryStore())
    val tertiaryStore = tertiaryHolder.baseConfig as TertiaryStore
    val quaternaryHolder = JsonConfigReader(AdFilterConfig())
    val quaternaryStore = quaternaryHolder.baseConfig as AdFilterConfig
    val stateFlags = WrapperJsManager()

    fun initialize(serviceCoroutineDispatcher: CoroutineDispatcher, callbackCoroutineDispatcher: CoroutineDispatcher, ahCallback: AhCallback) {
        // Only the secondary and remote stores load here, in that order; synchronization starts
        // once this job completes.
        CoroutineScopes.sharedScope.launch(serviceCoroutineDispatcher) {
            secondaryStore.load(null)
            cacheStore.load(null)
        }.invokeOnCompletion {
            // invokeOnCompletion also runs if the load job fails or is cancelled, so
            // synchronization starts either way.
            synchronizeConfigCoroutines(serviceCoroutineDispatcher, callbackCoroutineDispatcher, ahCallback,
                cacheStore, secondaryStore, stateFlags, tertiaryStore, quaternaryStore)
        }
    }

    fun getInstance(): AHConfig = this

    /**
     * The reader of the remote config (service settings such as "apiUrl" and the endpoints).
     */
    fun getServiceHolder(): JsonConfigReader = serviceHolder

    fun getConfig(): JsonConfigReader = serviceHolder

    fun getSecondaryHolder(): JsonConfigReader = secondaryHolder

    /**
     * The remote config store: its sdk_settings, the feature flags under their "ff" object and the
     * sdk_config flags.
     */
    fun getCacheStore(): RemoteConfig = cacheStore

    fun getRemoteConfig(): RemoteConfig = cacheStore

    val sdkConfig: RemoteConfig
        get() = cacheStore

    fun getFeatureFlags(): RemoteConfig = cacheStore

    fun settings(): RemoteConfig = cacheStore

    val scoreStoreReader: RemoteConfig
        get() = cacheStore

    fun isExpbConfigEnabled(): Boolean = cacheStore.isExpbConfigEnabled()

    fun isWmrxEnabled(): Boolean = cacheStore.isWmrxEnabled()

    fun isReady(): Boolean {
        // Ready needs both loaded stores and initialized state flags; the tertiary and quaternary
        // stores are not checked.
        return cacheStore.isLoaded() && secondaryStore.isLoaded() && stateFlags.isInitialized()
    }
}
