package p.haeg.adapter

/**
 * Reflection ids of the networks' listener objects, under the name the Java callers use.
 */
object ListenerKey {
    @JvmField
    val INMOBI_INTERSTITIAL_LISTENER = AdObjectType.INMOBI_INTERSTITIAL_LISTENER

    @JvmField
    val MINTEGRAL_INTERSTITIAL_LISTENER_OBJECT = AdObjectType.MINTEGRAL_INTERSTITIAL_LISTENER_OBJECT
}
