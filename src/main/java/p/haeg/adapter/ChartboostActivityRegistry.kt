package p.haeg.adapter

/**
 * Class name of the activity in which the Chartboost SDK shows its full-screen ads.
 */
object ChartboostActivityRegistry {
    /**
     * One read-only list, shared by every caller.
     */
    private val activityClassNames = listOf(
        "com.chartboost.sdk.view.CBImpressionActivity",
    )

    /**
     * Returns the same fixed list on every call.
     */
    fun getActivityClassNames(): List<String> = activityClassNames
}
