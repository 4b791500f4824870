/*
 * Holds a fixed list of activity class names, and every call returns the same list instance.
 */
package p.haeg.adapter

/**
 * Class names of the MRAID and full-screen activities.
 */
internal object MraidActivityRegistry {
    private val MRAID_ACTIVITY_CLASS_NAMES: List<String> = listOf(
        "com.explorestack.iab.mraid.MraidActivity",
        "io.bidmachine.iab.mraid.MraidActivity",
        "io.bidmachine.rendering.ad.fullscreen.FullScreenActivity",
    )

    fun getMraidActivityClassNames(): List<String> = MRAID_ACTIVITY_CLASS_NAMES
}
