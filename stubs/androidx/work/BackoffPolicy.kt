// Stand-in for androidx.work's BackoffPolicy: how the delay before a retried run grows.
package androidx.work

/**
 * Unlike androidx.work, this stub has no LINEAR policy.
 */
enum class BackoffPolicy {
    /** The delay doubles with each retry: base, 2 x base, 4 x base, ... */
    EXPONENTIAL,
}
