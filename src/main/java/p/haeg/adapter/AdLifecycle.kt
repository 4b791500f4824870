package p.haeg.adapter

/**
 * What the SDK does with the handler that [AdapterFactory] makes for an ad of a mediation (or the
 * loader of a native ad): pass it the ad's events, pause it while the ad is covered, and let it go
 * ([cleanup] drops the ad; [release] also lets go of what the handler built for it).
 */
interface AdLifecycle {

    fun pause()

    fun onPause()

    fun onAdEvent(data: Any?)

    fun release()

    /**
     * Drops only the ad. Call release to also let go of what the handler built.
     */
    fun cleanup()

    /**
     * The ad unit of the ad; null when the handler does not know it.
     */
    fun getAdUnitId(): String?
}
