/*
 * Sets the Google Mobile Ads app volume to 0 and mutes it, at most once per process after a call
 * succeeds.
 */
package p.haeg.adapter

import com.google.android.gms.ads.MobileAds
import java.util.concurrent.atomic.AtomicBoolean

object MobileAdsMuter {

    private val mutedFlag =
        AtomicBoolean(false)

    fun muteAds() {
        try {
            if (mutedFlag.get()) return

            if (ClassChecker.classExists("com.google.android.gms.ads.MobileAds")) {
                MobileAds.setAppVolume(0f)
                MobileAds.setAppMuted(true)
                // The flag is set only after both calls succeed, so a call that throws is tried
                // again next time.
                mutedFlag.set(true)
            }
        } catch (e: Exception) {
            val msg = e.message
            // The exception thrown when MobileAds is not yet initialized is not logged; any other
            // exception, or one with no message, is.
            if (msg == null || !msg.contains("MobileAds.initialize() must be called prior to setting the app volume")) {
                ErrorLogger.logException(e)
            }
        }
    }
}
