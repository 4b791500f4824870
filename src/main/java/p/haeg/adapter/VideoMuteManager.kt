/*
 * Mutes InneractiveAdManager video ads and records success in an AtomicBoolean so that later calls
 * skip the work.
 */
package p.haeg.adapter

import com.fyber.inneractive.sdk.external.InneractiveAdManager
import java.util.concurrent.atomic.AtomicBoolean

object VideoMuteManager {
    private val muteApplied = AtomicBoolean(false)

    // Mutes the Fyber video ads once, if the Fyber SDK is present
    fun runMuteOnce() = AdJsonUtils.runSafely(::muteVideo)

    private fun getMuteApplied() = muteApplied

    private fun muteVideo() {
        if (!getMuteApplied().get()) {
            val className = "com.fyber.inneractive.sdk.external.InneractiveAdManager"
            if (ClassChecker.isClassAvailable(className)) {
                InneractiveAdManager.setMuteVideo(true)
                // The flag is set only after the mute call, so when the class is absent later
                // calls check again.
                getMuteApplied().set(true)
            }
        }
    }
}
