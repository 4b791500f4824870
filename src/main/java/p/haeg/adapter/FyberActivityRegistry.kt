/*
 * Holds a fixed list of fully qualified Fyber Inneractive activity class names. getActivities
 * returns that same read-only list on every call, which suits callers that match activities by
 * class name.
 */
package p.haeg.adapter

object FyberActivityRegistry {
    private val fyberActivities = listOf(
        "com.fyber.inneractive.sdk.activities.InneractiveInternalBrowserActivity",
        "com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity",
        "com.fyber.inneractive.sdk.activities.InneractiveRichMediaVideoPlayerActivityCore",
        "com.fyber.inneractive.sdk.activities.InneractiveBaseActivity",
        "com.fyber.inneractive.sdk.activities.InternalStoreWebpageActivity",
        "com.fyber.inneractive.sdk.activities.FyberReportAdActivity",
    )
    fun getActivities(): List<String> = fyberActivities
}
