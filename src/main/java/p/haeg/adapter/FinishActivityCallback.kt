package p.haeg.adapter

/**
 * Called once an activity that was asked to finish has finished.
 */
fun interface FinishActivityCallback {
    /**
     * Runs after the finish has happened, not when it is requested.
     */
    fun onActivityFinished()
}
