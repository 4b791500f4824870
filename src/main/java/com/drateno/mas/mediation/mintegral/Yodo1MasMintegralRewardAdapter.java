/*
 * Adapts Mintegral's reward-video handler to the mediation reward base class, using the same load,
 * show and callback flow as the interstitial adapter. Each accepted load makes a new
 * MBRewardVideoHandler, sets setRewardPlus(true) on it, attaches the shared listener and starts
 * loading. The reward is granted from onAdClose only when Mintegral reports a complete view, and
 * it is sent before the close callback. Handler reads inside callbacks are null-guarded because
 * destroy() may already have cleared the handler.
 */
package com.drateno.mas.mediation.mintegral;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.text.MessageFormat;

public class Yodo1MasMintegralRewardAdapter extends Yodo1MasRewardAdapterBase {
    public Yodo1MasMintegralRewardAdapter(@NonNull Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    /**
     * Replaced on every accepted load and nulled by destroy. Null makes isRewardAdLoaded false and
     * show a no-op.
     */
    private MBRewardVideoHandler rewardAd;

    @Override
    public void destroy() {
        super.destroy();
        if (rewardAd != null) {
            rewardAd = null;
        }
    }

    @Override
    public boolean isRewardAdLoaded() {
        return rewardAd != null && rewardAd.isReady();
    }

    @Override
    public void loadRewardAdvert(@NonNull Activity activity) {
        super.loadRewardAdvert(activity);
        String adUnitId = getAdUnitId();
        // A missing unit id or a load still in flight ignores the request, so only one handler
        // loads at a time.
        if (TextUtils.isEmpty(adUnitId) || rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }
        Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, loading reward ad...", "loadRewardAdvert"));
        // Set before load() so a fast callback sees LOADING and getAdLoadDuration counts from this
        // moment.
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        adLoadStartTimeStamp = System.currentTimeMillis();
        rewardAd = new MBRewardVideoHandler(activity, null, adUnitId);
        rewardAd.setRewardPlus(true);
        rewardAd.setRewardVideoListener(rewardAdLister);
        rewardAd.load();
    }

    @Override
    public void showRewardAdvertFromActivity(@NonNull Activity activity) {
        super.showRewardAdvertFromActivity(activity);
        // If the handler is missing or not ready, the call ends without showing or calling back.
        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, show reward ad...", "showRewardAdvert"));
            rewardAd.show();
        }
    }

    private final RewardVideoListener rewardAdLister = new RewardVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds ids) {
            // Only logs here. The load counts as successful once the video is ready in
            // onVideoLoadSuccess.
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onLoadSuccess", ids.getUnitId(), rewardAd != null ? rewardAd.getRequestId() : null));
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds ids) {
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onVideoLoadSuccess", ids.getUnitId(), rewardAd != null ? rewardAd.getRequestId() : null));
            // Success passes null for both the error code and the error message.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(
                    Yodo1Mas.AdType.Reward, advertCode, ids.getUnitId(), true, getAdLoadDuration(), null, null);
            if (rewardAd != null) {
                // The creative id and request id are stored only if the handler still exists, and
                // callbackLoad runs either way.
                applyNetworkCreativeId(rewardAd.getCreativeIdWithUnitId());
                adImpressionId = rewardAd.getRequestId();
            }
            callbackLoad(adRequestResult);
        }

        @Override
        public void onVideoLoadFail(MBridgeIds ids, String message) {
            String log = MessageFormat.format("method: {0}, unitId: {1}, message: {2} requestId: {3}", "onVideoLoadFail", ids.getUnitId(), message, rewardAd != null ? rewardAd.getRequestId() : null);
            Yodo1MasLog.d(TAG, log);
            // Load failures use -600202 with the log line embedded, and a failure result with code
            // "0" goes to callbackError.
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + log + "}");
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(
                    Yodo1Mas.AdType.Reward, advertCode, ids.getUnitId(), false, getAdLoadDuration(), "0", message);
            callbackError(error, 0, message, adRequestResult);
        }

        @Override
        public void onShowFail(MBridgeIds ids, String message) {
            // The network message is left out of the log, and the callback gets an empty string.
            // Show failures use -600201 and carry no request result.
            String log = MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onShowFail", ids.getUnitId(), rewardAd != null ? rewardAd.getRequestId() : null);
            Yodo1MasLog.d(TAG, log);
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + log + "}");
            callbackError(error, 0, "", null);
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onVideoComplete", ids.getUnitId(), rewardAd != null ? rewardAd.getRequestId() : null));
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onAdShow", ids.getUnitId(), rewardAd != null ? rewardAd.getRequestId() : null));
            callbackOpen();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo info) {
            // Earned is called before close, so the reward reaches listeners before the ad is
            // reported closed. A video that was not viewed to completion closes without a reward.
            if (info.isCompleteView()) {
                Yodo1MasLog.d(TAG, "will callback Earned");
                callbackEarned();
            }
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onAdClose", ids.getUnitId(), rewardAd != null ? rewardAd.getRequestId() : null));
            callbackClose();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds ids) {
            // Clicks, video completion and end cards are only logged.
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onVideoAdClicked", ids.getUnitId(), rewardAd != null ? rewardAd.getRequestId() : null));
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onEndcardShow", ids.getUnitId(), rewardAd != null ? rewardAd.getRequestId() : null));
        }
    };
}
