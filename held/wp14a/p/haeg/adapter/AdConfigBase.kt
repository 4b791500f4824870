package p.haeg.adapter

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base of a remote configuration that the SDK downloads and keeps in a cached file: the file's
 * name, its last-update time and its exist flag are the [cacheKeys]. A subclass says when to
 * request the configuration, how to decode and check what comes back, and how to load it.
 */
abstract class AdConfigBase internal constructor(private val cacheKeys: CacheKeys) {

    private val requestPending = AtomicBoolean(false)

    /** Set while a request for the configuration is under way. */
    fun requestPendingFlag(): AtomicBoolean = requestPending

    abstract fun isPending(): Boolean

    abstract fun isEnabled(): Boolean

    abstract fun getNextRequestInterval(): Long

    /** Loads [decodedStreamInMemoryData], or the cached file when it is empty. */
    abstract fun loadFromData(decodedStreamInMemoryData: String?)

    abstract fun hasFilter(): Boolean

    abstract fun onClear()

    abstract fun isCached(): Boolean

    abstract fun onDataReady(decodedData: String)

    abstract fun shouldRequest(): Boolean

    abstract fun decodeRaw(rawData: String): String

    abstract fun isValidJson(decodedData: String): Boolean

    abstract fun reset()

    abstract fun createDataConfig(): BaseConfigLoader<Any>

    /**
     * Deletes the cached file and its last-update time, then lets the subclass drop what it
     * loaded.
     */
    open fun clearCache() {
        CacheStore.getInstance().delete(cacheKeys.fileNameToCache)
        CacheStore.remove(cacheKeys.lastCachingTimePrefKey)
        onClear()
    }
}
