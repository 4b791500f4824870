/*
 * Maps each hook of BaseDataCache onto an abstract method with a config-store name. A subclass
 * implements only the renamed methods, and the base's hooks, made final here, forward to them one
 * to one.
 */
package p.haeg.adapter

import java.util.concurrent.atomic.AtomicBoolean

/**
 * BaseDataCache with the names the SDK config store gives its steps.
 */
abstract class ConfigStoreBase internal constructor(cacheKeys: ConfigCacheKeys) : BaseDataCache(cacheKeys) {

    /**
     * The base's update flag, fetched from getUpdateFlag() on every read rather than kept in a
     * field of its own.
     */
    protected val fetchInProgress: AtomicBoolean
        get() = getUpdateFlag()

    abstract fun parseRawConfig(rawData: String): String

    abstract fun loadConfigFromCache(decodedStreamInMemoryData: String?)

    abstract fun getOrCreateLoader(): BaseConfigLoader<Any>

    abstract fun hasValidConfig(): Boolean

    /** Whether the config is downloaded on every sync (BaseDataCache.isReportingEnabled). */
    abstract override fun isLoaded(): Boolean

    abstract fun onConfigDecoded(decodedData: String)

    abstract fun onConfigUpdated()

    abstract fun isConfigExpired(): Boolean

    abstract fun isFetchInProgress(): Boolean

    abstract fun getRetryInterval(): Long

    abstract fun resetFetching()

    /**
     * Each final override below only forwards to its renamed counterpart, so a subclass cannot
     * bypass a renamed method by overriding the base hook itself.
     */
    final override fun normalizeRawData(rawData: String): String = parseRawConfig(rawData)

    final override fun loadStoredData(decodedStream: String?) = loadConfigFromCache(decodedStream)

    final override fun getCachedLoader(): BaseConfigLoader<Any> = getOrCreateLoader()

    final override fun hasData(): Boolean = hasValidConfig()

    final override fun isReportingEnabled(): Boolean = isLoaded()

    final override fun onDataDecoded(decodedData: String) = onConfigDecoded(decodedData)

    /**
     * The base's sample-logged step runs onConfigUpdated, so whatever a subclass does on a config
     * update happens at that step.
     */
    final override fun onExpSampleLogged() = onConfigUpdated()

    final override fun isCacheExpired(): Boolean = isConfigExpired()

    final override fun isFlagSet(): Boolean = isFetchInProgress()

    final override fun getRefreshInterval(): Long = getRetryInterval()

    final override fun resetFlag() = resetFetching()
}
