// Stand-in for the Amazon Publisher Services SDK's ApsAdView: the view of a banner ad won in a bid, by the bid's id.
// It serves no ads from anywhere.
package com.amazon.aps.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class ApsAdView extends FrameLayout {
    private final String bidId;

    public ApsAdView(Context context, String bidId) {
        super(context);
        this.bidId = bidId;
    }

    public String getBidId() {
        return bidId;
    }
}
