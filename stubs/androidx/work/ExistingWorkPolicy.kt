// Stand-in for androidx.work's ExistingWorkPolicy: what enqueueUniqueWork does when work of that name is already waiting.
package androidx.work

/**
 * Unlike androidx.work, this stub has no REPLACE or APPEND.
 */
enum class ExistingWorkPolicy {
    /** Keep the waiting work and drop the new request. */
    KEEP,

    /** Run the new request after the waiting work, or on its own when none is waiting. */
    APPEND_OR_REPLACE,
}
