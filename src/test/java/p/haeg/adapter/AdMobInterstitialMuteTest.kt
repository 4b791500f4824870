package p.haeg.adapter

import android.app.Activity
import android.media.AudioTrack
import android.os.Looper
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.configuration.AHSdkDebug
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.InitializationFailureReason
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd
import com.mibefen.stub.ConfigServer
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack

/**
 * An AdMob interstitial that the app adds through MibeFen.addInterstitial and shows: its video's
 * sound starts at full volume, and as the remote configuration turns muting on ("mas"), the
 * interstitial's controller finds the player in the ad's activity and its AudioTrackMuter sets the
 * player's AudioTrack to zero volume.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AdMobInterstitialMuteTest.VolumeRecordingAudioTrack::class])
class AdMobInterstitialMuteTest {

    /** Robolectric's AudioTrack keeps no volume; this one keeps each volume set on it. */
    @Implements(AudioTrack::class)
    class VolumeRecordingAudioTrack : ShadowAudioTrack() {
        /**
         * Replaces Robolectric's setVolume. It appends each gain in call order and reports SUCCESS
         * to the caller.
         */
        @Implementation
        fun setVolume(gain: Float): Int {
            synchronized(volumes) { volumes += gain }
            return AudioTrack.SUCCESS
        }

        /**
         * The list lives in the companion object, so every shadowed AudioTrack in the process
         * writes to it and the assertion sees all tracks' volumes in one sequence.
         */
        companion object {
            val volumes = mutableListOf<Float>()
        }
    }

    /**
     * Alternates one main-looper idle with a 20 ms sleep, so it makes at most about 1500 rounds in
     * 30 s. On timeout it returns without failing, and the assertion that follows reports the
     * failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theSoundOfAShownInterstitialIsMuted() {
        ConfigServer.start(Paths.get("stubs/config")).use { server ->
            server.setAsApiUrl(RuntimeEnvironment.getApplication())
            var started = false
            // Debug is off. started turns true only in onSuccess, which idleUntil lets run by
            // draining the main looper.
            MibeFen.initialize(
                RuntimeEnvironment.getApplication(),
                AHSdkConfiguration.Builder("example-api-key").withDebugConfig(AHSdkDebug(false)).build(),
                object : OnMibeFenInitializationCompleteListener {
                    override fun onSuccess() {
                        started = true
                    }

                    override fun onFailure(reason: InitializationFailureReason) {}
                },
            )
            idleUntil { started }

            var ad: InterstitialAd? = null
            val appCallback = object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    ad = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {}
            }
            val loadCallback = MibeFen.addInterstitial(AdSdk.ADMOB, AHAdMobInterstitialAd(), appCallback, null) as InterstitialAdLoadCallback
            // The SDK's callback goes straight to load, so a loaded ad reaches appCallback only
            // through it.
            InterstitialAd.load(
                RuntimeEnvironment.getApplication(), "ca-app-pub-0/interstitial",
                AdRequest.Builder().setAdString("<html><body><video autoplay src=\"https://cdn.example.org/v.mp4\"></video></body></html>").build(),
                loadCallback,
            )
            idleUntil { ad != null }

            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            ad!!.show(host)
            // Robolectric does not launch the intent that show() started, so the test builds
            // AdActivity from it.
            Robolectric.buildActivity(AdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
            idleUntil { synchronized(VolumeRecordingAudioTrack.volumes) { VolumeRecordingAudioTrack.volumes.size >= 2 } }

            // Order matters: full volume first, then 0 after muting. Any extra setVolume call
            // breaks the equality.
            assertEquals(listOf(AudioTrack.getMaxVolume(), 0f), VolumeRecordingAudioTrack.volumes)
        }
    }
}
