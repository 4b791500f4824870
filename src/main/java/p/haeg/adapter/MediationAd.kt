package p.haeg.adapter

/**
 * An ad that a mediation handed to the SDK, as the ad registry keeps it: the controller that
 * follows the ad, the app's listener of the ad, and the reference id that the mediation gave the
 * ad (a report by the user names the ad by it).
 */
interface MediationAd {

    /** The ad's controller; null once the ad is gone. */
    fun adListener(): AdListener2?

    /** The listener that the app registered for the ad (an AHListener, or null). */
    fun listener(): Any?

    fun mediationReferenceId(): String?
}
