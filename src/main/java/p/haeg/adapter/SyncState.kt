package p.haeg.adapter

/**
 * How a pass of the config synchronization ended: the first pass, a later periodic pass, or a
 * failure that stops the synchronization.
 */
enum class SyncState {
    SUCCESS,
    SUCCESS_PERIODIC,
    FAILURE_AND_STOP;
}
