// Stand-in for the Vungle (Liftoff) SDK's BannerView: the view of a banner ad, which holds the WebView that shows the
// creative (blank until HTML is loaded into it; the project's code looks for this WebView). It serves no ads from
// anywhere.
package com.vungle.ads;

import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    BannerView(Context context) {
        super(context);
        addView(new WebView(context));
    }
}
