/*
 * Reads the music stream volume as a fraction and runs a one-time mute and cleanup routine when
 * the config enables it.
 */
package p.haeg.adapter

import android.content.Context
import android.media.AudioManager

object AudioVolumeProvider {

    /**
     * Returns current over max, e.g. 5 of 15 gives about 0.333. It returns 0 when max is 0, and -1
     * for a null context, a missing AudioManager or a null runSafely result.
     */
    fun getVolume(context: Context?): Float {
        return AdJsonUtils.runSafely {
            if (context == null) return@runSafely -1f
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return@runSafely -1f
            val current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            return@runSafely if (max > 0) current.toFloat() / max.toFloat() else 0f
        } ?: -1f
    }

    private object ResetAction : () -> Unit {
        override fun invoke() {
            MobileAdsMuter.muteAds()
            AppLovinMuteHelper.muteAppLovin()
            VideoMuteManager.runMuteOnce()
            AdsCleanupHelper.cleanup()
        }
    }

    /**
     * The mute and cleanup steps run only when ConfigChecker is enabled, inside runSafely.
     */
    fun initVolumeMonitor() {
        if (ConfigChecker.isEnabled()) {
            AdJsonUtils.runSafely(ResetAction)
        }
    }
}
