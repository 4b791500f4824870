/*
 * Holds fixed lists of fully qualified ad SDK activity class names, grouped as full-screen,
 * interstitial and reward, and checks whether an image mode is handled. The combined getters put
 * the shared full-screen list after the format-specific list, so a caller matching an activity
 * against a format also matches the generic full-screen screens. The image-mode check first
 * requires the SDK's constant class to be loadable, so it returns false whenever that SDK is
 * absent from the app.
 */
package p.haeg.adapter

object PangleActivityRegistry {

    @JvmField
    val fullScreenActivities: List<String> = listOf(
        "com.bytedance.sdk.openadsdk.activity.TTFullScreenExpressVideoActivity",
        "com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity",
        "com.bytedance.sdk.openadsdk.activity.TTAdActivity",
        "com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity",
        "com.bytedance.sdk.openadsdk.activity.TTPlayableLandingPageActivity",
        "com.bytedance.sdk.openadsdk.activity.TTVideoLandingPageActivity",
        "com.bytedance.sdk.openadsdk.activity.TTWebsiteActivity",
        "com.bytedance.sdk.openadsdk.activity.single.TTWebsiteActivity",
        "com.bytedance.sdk.openadsdk.activity.TTFullWebActivity",
        "com.bytedance.sdk.openadsdk.activity.single.TTFullScreenVideoActivity",
        "com.bytedance.sdk.openadsdk.activity.single.TTAdActivity",
        "com.bytedance.sdk.openadsdk.activity.single.TTLandingPageActivity",
        "com.bytedance.sdk.openadsdk.activity.single.TTPlayableLandingPageActivity",
        "com.bytedance.sdk.openadsdk.activity.single.TTVideoLandingPageActivity",
        "com.bytedance.sdk.openadsdk.activity.single.TTFullScreenExpressVideoActivity",
        "com.bytedance.sdk.openadsdk.activity.single.IABLandingPageActivity"
    )

    @JvmField
    val interstitialActivities: List<String> = listOf(
        "com.bytedance.sdk.openadsdk.activity.TTInterstitialActivity",
        "com.bytedance.sdk.openadsdk.activity.TTInterstitialExpressActivity"
    )

    @JvmField
    val rewardActivities: List<String> = listOf(
        "com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity",
        "com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity",
        "com.bytedance.sdk.openadsdk.activity.single.TTRewardVideoActivity",
        "com.bytedance.sdk.openadsdk.activity.single.TTRewardExpressVideoActivity",
        "com.bytedance.sdk.openadsdk.activity.TTRewardWebActivity"
    )

    /**
     * Short-circuits on class availability, so with the SDK present only modes 5, 15 and 50 pass;
     * for example mode 15 passes and mode 10 fails.
     */
    fun isSupportedImageMode(imageMode: Int): Boolean {
        return ClassChecker.isClassAvailable("com.bytedance.sdk.openadsdk.TTAdConstant") &&
                (imageMode == 5 || imageMode == 15 || imageMode == 50)
    }

    /**
     * Builds a new list on each call, with the reward names ahead of the full-screen names.
     */
    fun getRewardActivities(): List<String> = rewardActivities + fullScreenActivities
    fun getInterstitialActivities(): List<String> = interstitialActivities + fullScreenActivities
}
