/*
 * When a job completes, for any cause, clears all LevelPlay impression listeners.
 */
package p.haeg.adapter

internal object ImpressionTrackerCancelHandler : (Throwable?) -> Unit{
    override fun invoke(cause: Throwable?) {
        LevelPlayImpressionTracker.clearListeners()
    }
}
