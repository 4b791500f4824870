// Stand-in for the PubMatic OpenWrap SDK's POBVideoPlayer: the video player of a PubMatic video ad, and the states
// it goes through.
package com.pubmatic.sdk.video.player;

public interface POBVideoPlayer {
    VideoPlayerState getPlayerState();

    enum VideoPlayerState {
        LOADED,
        PLAYING,
        STOPPED
    }
}
