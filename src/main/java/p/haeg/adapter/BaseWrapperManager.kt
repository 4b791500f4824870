package p.haeg.adapter

import java.util.concurrent.atomic.AtomicBoolean

/**
 * BaseDataCache with the names the wrapper script manager gives its steps.
 *
 * The script takes part in the synchronisation while [readyFlag] is set (isEnabled()), which it is
 * from the start; reset() clears it, and does not drop the stored script. Its own expiry keeps it
 * from being fetched again while fresh.
 */
abstract class BaseWrapperManager internal constructor(cacheKeys: CacheKeys) : BaseDataCache(cacheKeys) {

    /**
     * True from construction, so the script takes part in syncs until reset() clears it.
     */
    protected val readyFlag = AtomicBoolean(true)

    abstract val loader: BaseConfigLoader<Any>

    abstract val timeout: Long

    abstract fun onUnload()

    abstract fun isValidData(decodedData: String): Boolean

    abstract fun transform(rawData: String): String

    abstract override fun reset()

    abstract override fun isEnabled(): Boolean

    abstract fun isCachingRequired(): Boolean

    abstract fun isExpired(): Boolean

    abstract fun hasWrapper(): Boolean

    abstract fun onDataReceived(decodedData: String)

    abstract fun loadWrapper(input: String?)

    /**
     * The loader property is read on every download, not kept here.
     */
    final override fun getCachedLoader(): BaseConfigLoader<Any> = loader

    final override fun getRefreshInterval(): Long = timeout

    final override fun onExpSampleLogged() = onUnload()

    final override fun isValidJson(jsonString: String): Boolean = isValidData(jsonString)

    final override fun normalizeRawData(rawData: String): String = transform(rawData)

    /**
     * BaseDataCache calls this at the end of every sync and on failure, so the next sync can
     * download.
     */
    final override fun resetFlag() = getUpdateFlag().set(false)

    final override fun isFlagSet(): Boolean = getUpdateFlag().get()

    /**
     * True makes every sync download the script, fresh copy or not.
     */
    final override fun isReportingEnabled(): Boolean = isCachingRequired()

    /**
     * Must be true while the stored script is fresh, since BaseDataCache skips the download when
     * it is.
     */
    final override fun isCacheExpired(): Boolean = isExpired()

    final override fun hasData(): Boolean = hasWrapper()

    final override fun onDataDecoded(decodedData: String) = onDataReceived(decodedData)

    final override fun loadStoredData(decodedStream: String?) = loadWrapper(decodedStream)
}
