// Stand-in for the Unity Ads SDK's VideoPlayerView: the view that plays a video ad, with its volume. The stand-in
// plays no sound; the volume is only kept.
package com.unity3d.services.ads.video;

import android.content.Context;
import android.widget.VideoView;

public class VideoPlayerView extends VideoView {
    private float volume = 1f;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
