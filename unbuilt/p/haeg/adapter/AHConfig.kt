package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Holds the SDK's configuration stores and starts their synchronization.
 */
object AHConfig {

    /**
     * Each reader wraps a fresh store, and the casts right below rely on baseConfig returning that
     * same instance.
     */
    val serviceHolder = JsonConfigReader(RemoteConfig())
    val cacheStore = serviceHolder.baseConfig as RemoteConfig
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
            startSynchronization(serviceCoroutineDispatcher, callbackCoroutineDispatcher, ahCallback,
                cacheStore, secondaryStore, stateFlags, tertiaryStore, quaternaryStore)
        }
    }

    fun isReady(): Boolean {
        // Ready needs both loaded stores and initialized state flags; the tertiary and quaternary
        // stores are not checked.
        return cacheStore.isLoaded() && secondaryStore.isLoaded() && stateFlags.isInitialized()
    }
}
