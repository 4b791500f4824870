package p.haeg.adapter

/**
 * The activities in which Moloco shows its full-screen ads (its VAST player and its full-screen
 * WebView), by class name, for the Moloco rewarded controller's features.
 */
object DeviceInfo2 {
    private val activityNames = listOf(
        "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity",
        "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.fullscreen.FullscreenWebviewActivity",
    )

    /**
     * The same fixed list is returned on every call. Its entries are fully qualified class names.
     */
    fun current(): List<String> = activityNames
}
