/*
 * Holds the shared download-and-store cycle for config files. sync checks freshness and a
 * running-download flag; download turns the loader's callback into a suspend call; and store
 * normalises, validates, persists and loads the new text. Subclasses supply the file-specific
 * steps, while release, onFailure and delayMillis tie the cache into the synchronisation loop.
 */
package p.haeg.adapter

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * A configuration file that the SDK downloads and keeps: the remote config ("bl_ge.txt"), the SDK
 * config ("sdk_c.json") and the wrapper script ("wrapper.js") each extend it (the last two through
 * ConfigStoreBase and BaseWrapperManager, which give the same steps the names their files use).
 *
 * The downloaded text is kept in CacheStore under [cacheKeys]: the text under the file name, a flag
 * that it exists and the time it was stored. sync() downloads the file again unless the stored copy
 * is still fresh, and hands each new copy to the subclass; load() fills the subclass from a given
 * text or, for none, from the stored copy.
 *
 * Each file is one of the services that synchronizeConfigCoroutines keeps in sync.
 */
abstract class BaseDataCache internal constructor(private val cacheKeys: CacheKeys) : ConfigService {

    /** The loader of the file; the subclass makes it in getCachedLoader() on first use. */
    protected var callback: BaseConfigLoader<Any>? = null

    /** Set while a download runs; the subclass reads and clears it in isFlagSet() and resetFlag(). */
    private val updateFlag = AtomicBoolean(false)

    /**
     * Set by the base onInit; sync checks it, so onInit runs on the first sync only.
     */
    private val initialized = AtomicBoolean(false)

    fun getUpdateFlag(): AtomicBoolean = updateFlag

    /** How long a stored copy stays fresh, in milliseconds: the wait between two syncs. */
    abstract fun getRefreshInterval(): Long

    abstract fun getCachedLoader(): BaseConfigLoader<Any>

    /** True when the file is downloaded on every sync, fresh stored copy or not. */
    abstract fun isReportingEnabled(): Boolean

    /** True while the stored copy is fresh (stored less than the refresh interval ago). */
    abstract fun isCacheExpired(): Boolean

    abstract fun isFlagSet(): Boolean

    abstract fun resetFlag()

    /** The file's text from the downloaded response. */
    abstract fun normalizeRawData(rawData: String): String

    /** Told of each new copy, once it is stored. */
    abstract fun onDataDecoded(decodedData: String)

    /** Fills the subclass from [decodedStream]; null or "" means from the stored copy. */
    abstract fun loadStoredData(decodedStream: String?)

    abstract fun hasData(): Boolean

    /** Whether a new copy can be used; one that cannot is neither stored nor loaded. */
    abstract fun isValidJson(jsonString: String): Boolean

    /** Called by release(), when the synchronisation lets the file go after a pass. */
    abstract fun onExpSampleLogged()

    /** Drops the stored copy and its time; the subclass clears its exist flag. */
    open fun reset() {
        CacheStore.getInstance().remove(cacheKeys.fileNameToCache)
        CacheStore.getInstance().remove(cacheKeys.lastCachingTimePrefKey)
    }

    /** Runs once, before the first sync. */
    open fun onInit() {
        initialized.set(true)
    }

    fun isInitialized(): Boolean = initialized.get()

    fun load(decodedStream: String?) = loadStoredData(decodedStream)

    open fun isLoaded(): Boolean = hasData()

    /** Every file takes part in the synchronisation unless its subclass says otherwise. */
    override fun isEnabled(): Boolean = true

    override val delayMillis: Long
        get() = getRefreshInterval()

    /**
     * Downloads the file unless the stored copy is fresh and holds data, or a download already
     * runs. A failed download, or a copy that cannot be used, is a success for the synchronisation
     * while data is kept (the stored copy goes on being used), and FAILURE_AND_STOP when there is
     * none: the SDK cannot work without the file.
     */
    override suspend fun sync(listener: SyncListener): SyncState {
        if (!isInitialized()) onInit()
        // The download is skipped only when all three hold: reporting is off, the stored copy is
        // fresh (what isCacheExpired reports) and data is loaded. A fresh copy that is not loaded
        // yet is still downloaded again.
        if (!isReportingEnabled() && isCacheExpired() && hasData()) return SyncState.SUCCESS
        // A download already running makes this call succeed at once, without waiting for it.
        if (isFlagSet()) return SyncState.SUCCESS
        // The flag is set here but cleared through the subclass's resetFlag, both in the finally
        // below and in onFailure.
        updateFlag.set(true)
        try {
            val (result, response) = download()
            // A response is stored only on SUCCESS with a non-null body whose text normalises and
            // validates.
            if (result == AdResult2.SUCCESS && response != null && store(response)) {
                return SyncState.SUCCESS
            }
            return if (hasData()) SyncState.SUCCESS else SyncState.FAILURE_AND_STOP
        } finally {
            // Runs on success, failure and cancellation alike, so an interrupted download does not
            // leave the flag set.
            resetFlag()
        }
    }

    override fun onFailure() = resetFlag()

    override fun release() = onExpSampleLogged()

    /**
     * The isActive checks stop a late callback, a second callback or one after cancellation from
     * resuming the continuation a second time.
     */
    private suspend fun download(): Pair<AdResult2, String?> = suspendCancellableCoroutine { continuation ->
        try {
            getCachedLoader().loadWithCallback { result, response, _ ->
                if (continuation.isActive) continuation.resume(result to response)
            }
        } catch (e: Exception) {
            // A loader that throws at once is reported and treated as a failed download instead of
            // leaving the coroutine suspended.
            ErrorReporter.report(e)
            if (continuation.isActive) continuation.resume(AdResult2.FAILURE to null)
        }
    }

    private fun store(response: String): Boolean {
        // A normaliser that throws is reported and the response dropped, leaving any stored copy
        // in place.
        val decoded = try {
            normalizeRawData(response)
        } catch (e: Exception) {
            ErrorReporter.report(e)
            return false
        }
        if (!isValidJson(decoded)) return false
        // Text, exist flag and time are written before the subclass hears of the copy, so
        // onDataDecoded and loadStoredData see it already stored.
        CacheStore.getInstance().putString(cacheKeys.fileNameToCache, decoded)
        CacheStore.getInstance().putBoolean(cacheKeys.existencePrefKey, true)
        CacheStore.getInstance().putLong(cacheKeys.lastCachingTimePrefKey, System.currentTimeMillis())
        onDataDecoded(decoded)
        loadStoredData(decoded)
        return true
    }
}
