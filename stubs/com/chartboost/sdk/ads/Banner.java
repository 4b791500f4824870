// Stand-in for the Chartboost SDK's Banner: the view of a banner ad. The project's code only looks for objects of
// this type, so it has no members but its constructor; it serves no ads from anywhere.
package com.chartboost.sdk.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout implements Ad {
    public Banner(Context context) {
        super(context);
    }
}
