// Stand-in for the AppLovin MAX SDK's MaxAdView: the banner view of an ad unit, whose work its inner MaxAdViewImpl
// does (the project's code finds that part by its type, and the listener in it). It serves no ads from anywhere.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.mediation.MaxAdListener;

public class MaxAdView extends FrameLayout {
    private final MaxAdViewImpl adViewImpl = new MaxAdViewImpl();

    public MaxAdView(Context context) {
        super(context);
    }

    public void setListener(MaxAdListener listener) {
        adViewImpl.setListener(listener);
    }
}
