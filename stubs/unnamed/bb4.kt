// Stand-in for the BidMachine SDK's native ad data, under the shortened name that the project's code uses: the ad's
// title, description, call to action, whether it has a video, and its icon and main image (each with the URL it was
// loaded from). It serves no ads. Called members only.
package unnamed

open class bb4(
    private val title: String?,
    private val description: String?,
    private val callToAction: String?,
    private val hasVideo: Boolean,
    private val icon: Media?,
    private val image: Media?,
) {
    /** An image of the ad and the URL it was loaded from. */
    class Media(val remoteUrl: String?)

    fun getTitle(): String? = title
    fun getDescription(): String? = description
    fun getCallToAction(): String? = callToAction

    /** Whether the ad has a video. */
    fun g(): Boolean = hasVideo
    fun getIcon(): Media? = icon

    /** The main image. */
    fun e(): Media? = image
}
