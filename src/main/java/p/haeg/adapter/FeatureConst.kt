package p.haeg.adapter

/**
 * Values the features of an ad take when a network has nothing of its own to give.
 */
object FeatureConst {

    /** No activity class names: the ad is not shown in an activity of its own (a banner). */
    @JvmField
    val DEFAULT_ID: List<String> = emptyList()
}
