package p.haeg.adapter

/**
 * The activities that the Moloco SDK shows its full-screen ads in: the web (HTML and MRAID) one
 * and the VAST one.
 */
object MolocoInterstitialDefaults {
    /**
     * Lets Java callers reach the object as MolocoInterstitialDefaults.instance.
     */
    @JvmField
    val instance: MolocoInterstitialDefaults = this

    /**
     * Fully qualified class names from the Moloco SDK; if the SDK renames them, they must change
     * here.
     */
    private val activityClassNames = listOf(
        "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.fullscreen.FullscreenWebviewActivity",
        "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity",
    )

    fun values(): List<String> = activityClassNames
}
