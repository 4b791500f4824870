// Part of the stand-ins for the Google Mobile Ads SDK's full-screen ads (the SDK has no class of this name): the
// player of the video that AdActivity plays with the ad. It hears its texture as a TextureView.SurfaceTextureListener
// does and plays the video's sound through an AudioTrack, at full volume as it starts (the sound auto-plays). No
// picture is drawn and no media is fetched: the track plays silence.
package com.google.android.gms.ads;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.view.TextureView;

class AdVideoPlayer implements TextureView.SurfaceTextureListener {
    private static final int SAMPLE_RATE = 44100;

    private final AudioTrack audioTrack = new AudioTrack.Builder()
            .setAudioFormat(new AudioFormat.Builder()
                    .setSampleRate(SAMPLE_RATE)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                    .build())
            .setBufferSizeInBytes(AudioTrack.getMinBufferSize(
                    SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT))
            .build();

    void play() {
        audioTrack.setVolume(AudioTrack.getMaxVolume());
        audioTrack.play();
    }

    void release() {
        audioTrack.release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
