package p.haeg.adapter

/**
 * Handler of an ad of a mediation that integrates the SDK through its own adapter (picked in
 * [AdapterFactory] when the adapter registry is enabled): that adapter reports the ad's events to
 * the SDK itself, so the handler wraps no listener and holds nothing to pause or let go; it
 * answers with the ad's unit.
 */
open class MediationAdapterBase2<T>(val mediationParams: MediationParams) : AdLifecycle {

    /**
     * The mediation's own adapter reports every event, so pausing, events, release and cleanup
     * have nothing to act on here.
     */
    override fun pause() {}

    override fun onPause() {}

    override fun onAdEvent(data: Any?) {}

    override fun release() {}

    override fun cleanup() {}

    /**
     * Null when the app handed over no ad unit id, since MediationParams defaults it to null.
     */
    override fun getAdUnitId(): String? = mediationParams.adUnitId
}
