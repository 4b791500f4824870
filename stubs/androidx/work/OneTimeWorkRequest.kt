// Stand-in for androidx.work's OneTimeWorkRequest, its Builder and OneTimeWorkRequestBuilder: a request to run a worker once.
package androidx.work

import java.util.concurrent.TimeUnit

class OneTimeWorkRequest internal constructor(
    internal val workerClass: Class<out ListenableWorker>,
    internal val constraints: Constraints?,
    internal val backoffPolicy: BackoffPolicy,
    internal val backoffDelayMs: Long,
    internal val inputData: Data,
    internal val initialDelayMs: Long,
) {
    class Builder(private val workerClass: Class<out ListenableWorker>) {
        private var constraints: Constraints? = null
        private var backoffPolicy = BackoffPolicy.EXPONENTIAL
        private var backoffDelayMs = TimeUnit.SECONDS.toMillis(30)
        private var inputData = workDataOf()
        private var initialDelayMs = 0L

        fun setConstraints(constraints: Constraints): Builder = apply { this.constraints = constraints }

        fun setBackoffCriteria(policy: BackoffPolicy, delay: Long, unit: TimeUnit): Builder = apply {
            backoffPolicy = policy
            // This stub keeps the delay exactly as given, whereas WorkManager's Builder clamps the
            // backoff delay to at least 10 seconds and at most 5 hours.
            backoffDelayMs = unit.toMillis(delay)
        }

        fun setInputData(data: Data): Builder = apply { inputData = data }

        fun setInitialDelay(delay: Long, unit: TimeUnit): Builder = apply { initialDelayMs = unit.toMillis(delay) }

        fun build(): OneTimeWorkRequest =
            OneTimeWorkRequest(workerClass, constraints, backoffPolicy, backoffDelayMs, inputData, initialDelayMs)
    }
}

inline fun <reified W : ListenableWorker> OneTimeWorkRequestBuilder(): OneTimeWorkRequest.Builder =
    OneTimeWorkRequest.Builder(W::class.java)
