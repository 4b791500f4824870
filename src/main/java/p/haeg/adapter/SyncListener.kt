package p.haeg.adapter

/**
 * Told, on the callback dispatcher, how each pass of the config synchronization ended.
 */
fun interface SyncListener {
    fun onStateChanged(syncState: SyncState)
}
