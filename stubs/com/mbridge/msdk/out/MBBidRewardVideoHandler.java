// Stand-in for the Mintegral SDK's MBBidRewardVideoHandler: a rewarded video ad loaded from a bid for an ad unit (see
// FullScreenHandler for its load and show). Its listener hears the load (the campaign, then the video), the show,
// clicks, and on closing the end of the video and the close, watched to its end and so rewarded. It serves no ads from anywhere.
package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.activity.FullScreenHandler;

public class MBBidRewardVideoHandler extends FullScreenHandler {
    private RewardVideoListener listener;

    /** The placement id is not used by the stand-in. */
    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded(MBridgeIds ids) {
        if (listener != null) {
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        }
    }

    @Override
    protected void onShowFailed(MBridgeIds ids, String message) {
        if (listener != null) {
            listener.onShowFail(ids, message);
        }
    }

    @Override
    protected void onShown(MBridgeIds ids) {
        if (listener != null) {
            listener.onAdShow(ids);
        }
    }

    @Override
    protected void onClicked(MBridgeIds ids) {
        if (listener != null) {
            listener.onVideoAdClicked(ids);
        }
    }

    @Override
    protected void onClosed(MBridgeIds ids) {
        if (listener != null) {
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, new RewardInfo(true));
        }
    }
}
