// Stand-in for the PubMatic OpenWrap SDK's POBVideoPlayerView: the view that plays a PubMatic video ad. It decodes
// no video: it keeps the state, the sound setting and the duration of the ad it stands for, and tells its listener
// when it starts, mutes and stops.
package com.pubmatic.sdk.video.player;

import android.content.Context;
import android.widget.FrameLayout;

public class POBVideoPlayerView extends FrameLayout implements POBVideoPlayer {
    private final long mediaDuration;
    private POBVideoPlayerListener listener;
    private VideoPlayerState playerState = VideoPlayerState.LOADED;
    private boolean mute;

    /** @param mediaDuration the length of the ad's video, in milliseconds */
    public POBVideoPlayerView(Context context, long mediaDuration) {
        super(context);
        this.mediaDuration = mediaDuration;
    }

    public void setListener(POBVideoPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public VideoPlayerState getPlayerState() {
        return playerState;
    }

    public boolean isMute() {
        return mute;
    }

    public void mute() {
        mute = true;
        if (listener != null) {
            listener.onMute(true);
        }
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    /** Starts the video: the listener hears it is ready and started. */
    public void play() {
        playerState = VideoPlayerState.PLAYING;
        if (listener != null) {
            listener.onReadyToPlay(this);
            listener.onStart();
        }
    }

    public void stop() {
        playerState = VideoPlayerState.STOPPED;
    }

    /** The events of the player. */
    public interface POBVideoPlayerListener {
        void onReadyToPlay(POBVideoPlayerView player);

        void onStart();

        void onPause();

        void onResume();

        void onMute(boolean isMuted);

        void onProgressUpdate(int seconds);

        void onBufferUpdate(int percent);

        void onClick();

        void onCompletion();

        void onFailure(int errorCode, String errorMessage);
    }
}
