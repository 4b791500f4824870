// Stand-in for the AppLovin SDK's AppLovinAdView: the view of a banner of AppLovin's own network. The project's code
// only looks for objects of this type, so it has no members but its constructor.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

public class AppLovinAdView extends FrameLayout {
    public AppLovinAdView(Context context) {
        super(context);
    }
}
