// Stand-in for the Meta Audience Network SDK's MediaViewVideoRenderer: the video player of a native ad's media view.
// It decodes no video: it keeps the duration of the ad it stands for and its volume.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaViewVideoRenderer extends FrameLayout {
    private final int duration;
    private float volume = 1f;

    /** @param duration the length of the video, in milliseconds */
    public MediaViewVideoRenderer(Context context, int duration) {
        super(context);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public float getVolume() {
        return volume;
    }

    /** @param volume from 0 (silent) to 1 */
    public void setVolume(float volume) {
        this.volume = volume;
    }
}
