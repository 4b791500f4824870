// Stand-in for the InMobi SDK's InMobiBanner: a banner view, which the SDK's banner listener is told about. It serves no
// ads from anywhere.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class InMobiBanner extends FrameLayout {
    public InMobiBanner(Context context) {
        super(context);
    }
}
