package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.concurrent.ConcurrentHashMap

/**
 * A thread-safe registry of ads and ad unit IDs, keyed by ad format.
 */
object AdUnitRegistry {
    /** Current provider */
    private var provider: AdProvider = AdProvider.Default

    /** Loaded ads, keyed by ad format */
    private val loadedAds = ConcurrentHashMap<AdFormat, AdEntry>()

    /** Pending ads, keyed by ad format */
    private val pendingAds = ConcurrentHashMap<AdFormat, AdEntry>()

    /** Failed ads, keyed by ad format */
    private val failedAds = ConcurrentHashMap<AdFormat, AdEntry>()


    /**
     * Registers an ad unit ID for a specific ad format.
     *
     * @param adFormat The format of the ad (e.g., BANNER, INTERSTITIAL)
     * @param adUnitId The ad unit ID to register
     */
    fun registerAdUnit(adFormat: AdFormat, adUnitId: String?) {
        // Null ids are dropped.
        adUnitId ?: return

        // Read and write are separate steps, so two threads adding to one format at once can lose
        // an id.
        val adUnitIds = adUnitIds[adFormat] ?: emptySet()
        // Builds a new set, so duplicates collapse and sets already handed out are unchanged.
        this.adUnitIds[adFormat] = (adUnitIds + listOf(adUnitId))
    }


    /** Registered ad unit IDs, keyed by ad format */
    private val adUnitIds = ConcurrentHashMap<AdFormat, Set<String>>()


    /**
     * Retrieves all pending ads as a thread-safe map.
     *
     * @return A [ConcurrentHashMap] containing all pending ads, keyed by format
     */
    fun getPendingAds(): ConcurrentHashMap<AdFormat, AdEntry> = pendingAds

    /**
     * Retrieves all loaded ads as a thread-safe map.
     *
     * @return A [ConcurrentHashMap] containing all loaded ads, keyed by format
     */
    fun getLoadedAds(): ConcurrentHashMap<AdFormat, AdEntry> = loadedAds

    /**
     * Retrieves the current provider.
     *
     * @return The current [AdProvider] instance
     */
    fun getProvider(): AdProvider = provider

    fun getFailedAds(): ConcurrentHashMap<AdFormat, AdEntry> = failedAds

    /**
     * Returns the live map, so callers' changes affect the registry.
     */
    fun getAdUnitIds(): ConcurrentHashMap<AdFormat, Set<String>> = adUnitIds

    /**
     * Updates the provider used by the registry.
     *
     * @param provider The new [AdProvider] instance to use
     */
    fun setProvider(provider: AdProvider) {
        // A plain field with no volatile, so another thread may not see the new provider right
        // away.
        this.provider = provider
    }


}
