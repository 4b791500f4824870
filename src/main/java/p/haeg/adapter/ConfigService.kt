package p.haeg.adapter

/**
 * One of the configs that the SDK keeps in sync with the server (see synchronizeConfigCoroutines):
 * whether it takes part, how long to wait before it is synced again, the sync itself, and what it
 * does when its sync task ends in a failure or when the pass is over.
 */
interface ConfigService {

    /**
     * Only enabled services are synced, and only their delays count. A function, not a property:
     * the wrapper script's manager answers it with its own isEnabled().
     */
    fun isEnabled(): Boolean

    /** How long after a pass this service wants the next one; 0 or less when it has no wish. */
    val delayMillis: Long

    /**
     * Loads the config, from the server or the cache, and tells how it went; FAILURE_AND_STOP
     * ends the synchronization. [listener] is the one that hears the outcome of the pass.
     */
    suspend fun sync(listener: SyncListener): SyncState

    /** The sync task of this service ended without loading (an error or a cancellation). */
    fun onFailure()

    /** The pass is over and the listener is about to hear of it. */
    fun release()
}
