package p.haeg.adapter

/**
 * Told when the verification of an ad stops showing it (the banner's page is blanked, a full-screen
 * ad is reset).
 */
interface AdLifecycleListener {
    /**
     * Called for a banner and a full-screen ad alike.
     */
    fun onStop()
}
