package p.haeg.adapter

/**
 * The activities in which Unity Ads shows its full-screen ads, by class name, for the features
 * that recognise the ad's activity when it comes to the foreground. The Unity adapters reach it
 * under three names (UnityActivityNames, FeatureFlags, UnityClassNames), each with its own call.
 */
object UnityActivityNames {
    /**
     * Lets Java callers reach the object as UnityActivityNames.instance.
     */
    @JvmField
    val instance: UnityActivityNames = this

    private val activityNames = listOf(
        "com.unity3d.ads.adplayer.FullScreenWebViewDisplay",
        "com.unity3d.services.ads.adunit.AdUnitActivity",
        "com.unity3d.services.ads.adunit.AdUnitTransparentActivity",
        "com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity",
        "com.unity3d.services.ads.adunit.AdUnitSoftwareActivity",
    )

    /**
     * All three getters return the same list, so a change to the names reaches every caller.
     */
    fun get(): List<String> = activityNames

    fun getSdkFlags(): List<String> = activityNames

    fun all(): List<String> = activityNames
}
