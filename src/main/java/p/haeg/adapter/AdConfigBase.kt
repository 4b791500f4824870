package p.haeg.adapter

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base of a remote configuration that the SDK downloads and keeps in a cached file: the file's
 * name, its last-update time and its exist flag are the [cacheKeys]. A subclass says when to
 * request the configuration, how to decode and check what comes back, and how to load it.
 *
 * BaseDataCache with the names the advertiser filter gives its steps: shouldRequest() is true
 * while the stored copy is fresh, isCached() when the file is downloaded on every sync, reset() is
 * the end of a download, clearCache() drops the stored copy.
 */
abstract class AdConfigBase internal constructor(private val cacheKeys: CacheKeys) : BaseDataCache(cacheKeys) {

    /** Set while a request for the configuration is under way. */
    fun requestPendingFlag(): AtomicBoolean = getUpdateFlag()

    abstract fun isPending(): Boolean

    abstract override fun isEnabled(): Boolean

    abstract fun getNextRequestInterval(): Long

    /** Loads [decodedStreamInMemoryData], or the cached file when it is empty. */
    abstract fun loadFromData(decodedStreamInMemoryData: String?)

    abstract fun hasFilter(): Boolean

    abstract fun onClear()

    abstract fun isCached(): Boolean

    abstract fun onDataReady(decodedData: String)

    abstract fun shouldRequest(): Boolean

    abstract fun decodeRaw(rawData: String): String

    abstract override fun isValidJson(jsonString: String): Boolean

    abstract override fun reset()

    abstract fun createDataConfig(): BaseConfigLoader<Any>

    /**
     * Deletes the cached file and its last-update time, then lets the subclass drop what it
     * loaded.
     */
    open fun clearCache() {
        // The file and its last-update time are gone before onClear runs, so the subclass drops
        // its data with no cache left.
        CacheStore.getInstance().remove(cacheKeys.fileNameToCache)
        CacheStore.remove(cacheKeys.lastCachingTimePrefKey)
        onClear()
    }

    /**
     * The base's step names are final here, so a subclass supplies only the advertiser filter's
     * names and cannot bypass them.
     */
    final override fun isFlagSet(): Boolean = isPending()

    final override fun resetFlag() = reset()

    final override fun getRefreshInterval(): Long = getNextRequestInterval()

    final override fun loadStoredData(decodedStream: String?) = loadFromData(decodedStream)

    final override fun hasData(): Boolean = hasFilter()

    final override fun isReportingEnabled(): Boolean = isCached()

    /**
     * The base asks whether the cache has expired, and shouldRequest gives the answer.
     */
    final override fun isCacheExpired(): Boolean = shouldRequest()

    final override fun onDataDecoded(decodedData: String) = onDataReady(decodedData)

    final override fun normalizeRawData(rawData: String): String = decodeRaw(rawData)

    final override fun getCachedLoader(): BaseConfigLoader<Any> = createDataConfig()

    /**
     * Nothing is logged for these configurations.
     */
    final override fun onExpSampleLogged() {
    }
}
