package p.haeg.adapter

/**
 * Reflection ids of rewarded-ad objects, under the name the Java callers use.
 */
object PlacementType {
    @JvmField
    val MINTEGRAL_REWARDED_OBJECT = AdObjectType.MINTEGRAL_REWARDED_OBJECT

    @JvmField
    val APPLOVIN_REWARDED_ADAPTER_LISTENER = AdObjectType.APPLOVIN_REWARDED_ADAPTER_LISTENER
}
