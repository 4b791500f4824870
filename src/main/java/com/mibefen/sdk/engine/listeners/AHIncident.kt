package com.mibefen.sdk.engine.listeners

/**
 * An AHListener that is also told of incidents: an ad that was reported, or blocked, with the
 * reasons.
 */
interface AHIncident : AHListener {
    /**
     * Called for reported ads as well as blocked ones. info may be null.
     */
    fun onAdIncident(info: AdIncidentInfo?)
}
