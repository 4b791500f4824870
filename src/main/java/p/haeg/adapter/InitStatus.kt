/*
 * Lists four initialization states: not started, in progress, failed or succeeded.
 */
package p.haeg.adapter

enum class InitStatus {
    NotInitialized, Initializing, InitializationFailed, InitializationSucceeded;
}
