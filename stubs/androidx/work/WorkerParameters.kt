// Stand-in for androidx.work's WorkerParameters: what WorkManager gives a worker when it creates it.
package androidx.work

/** The input of the work and how many times it has run before this run. */
class WorkerParameters internal constructor(
    internal val inputData: Data,
    internal val runAttemptCount: Int,
)
