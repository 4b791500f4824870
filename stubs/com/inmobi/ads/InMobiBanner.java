// Stand-in for the InMobi SDK's InMobiBanner: a banner view of a placement and the listener of its events. The
// project's code only sets the listener; it serves no ads from anywhere.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends FrameLayout {
    private BannerAdEventListener listener;

    public InMobiBanner(Context context) {
        super(context);
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }
}
