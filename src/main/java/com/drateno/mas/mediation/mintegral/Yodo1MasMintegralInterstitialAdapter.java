/*
 * Adapts Mintegral's new-interstitial handler to the mediation interstitial base class. Each
 * accepted load builds a fresh MBNewInterstitialHandler for the activity, attaches the shared
 * listener and starts loading, and readiness is then read from that handler. The listener turns
 * Mintegral callbacks into the base class's load, error, open and close callbacks. It records a
 * request-tracking result whose duration is measured from adLoadStartTimeStamp. Callbacks may
 * arrive after destroy() has nulled the handler, so each handler read inside them is null-guarded.
 */
package com.drateno.mas.mediation.mintegral;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.text.MessageFormat;

public class Yodo1MasMintegralInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {
    public Yodo1MasMintegralInterstitialAdapter(@NonNull Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    /**
     * Replaced on every accepted load and set to null by destroy. Null means nothing can be
     * reported as loaded or shown.
     */
    private MBNewInterstitialHandler interstitialAd;

    @Override
    public void destroy() {
        super.destroy();
        // Only the reference is dropped here. Afterwards isInterstitialAdLoaded returns false and
        // show does nothing.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void loadInterstitialAdvert(@NonNull Activity activity) {
        super.loadInterstitialAdvert(activity);
        String adUnitId = getAdUnitId();
        // A missing unit id or a load already in flight makes the call a no-op, so repeated
        // requests do not start parallel handlers.
        if (TextUtils.isEmpty(adUnitId) || interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }
        Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, loading interstitial ad...", "loadInterstitialAdvert"));
        // Status and start time are set before load(), so a callback that arrives quickly sees
        // LOADING and measures the duration from this point.
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        adLoadStartTimeStamp = System.currentTimeMillis();
        // The second constructor argument is null, and only the unit id names the placement.
        interstitialAd = new MBNewInterstitialHandler(activity, null, adUnitId);
        interstitialAd.setInterstitialVideoListener(interstitialListener);
        interstitialAd.load();
    }

    @Override
    public void showInterstitialAdvertFromActivity(@NonNull Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);
        // When the handler is missing or not ready, nothing is shown and no callback is sent from
        // here.
        if (isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, show interstitial ad...", "showInterstitialAdvert"));
            interstitialAd.show();
        }
    }

    /**
     * An instance field, so it already exists before any load attaches it to a handler.
     */
    private final NewInterstitialListener interstitialListener = new NewInterstitialListener() {
        @Override
        public void onLoadCampaignSuccess(MBridgeIds ids) {
            // Only logs here. The load is reported to the base class once resources are ready in
            // onResourceLoadSuccess.
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1}", "onLoadCampaignSuccess", ids.getUnitId()));
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds ids) {
            // interstitialAd is read here only when it still exists. The callbacks may run after
            // destroy() has released the handler.
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onResourceLoadSuccess", ids.getUnitId(), interstitialAd != null ? interstitialAd.getRequestId() : null));
            // A success result carries no error code or message, so the last two arguments are
            // null.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(
                    Yodo1Mas.AdType.Interstitial, advertCode, ids.getUnitId(), true, getAdLoadDuration(), null, null);
            if (interstitialAd != null) {
                // The creative id and request id are captured only while the handler exists, but
                // callbackLoad still runs if it was destroyed.
                applyNetworkCreativeId(interstitialAd.getCreativeIdWithUnitId());
                adImpressionId = interstitialAd.getRequestId();
            }
            callbackLoad(adRequestResult);
        }

        @Override
        public void onResourceLoadFail(MBridgeIds ids, String message) {
            String log = MessageFormat.format("method: {0}, unitId: {1}, message: {2} requestId: {3}", "onResourceLoadFail", ids.getUnitId(), message, interstitialAd != null ? interstitialAd.getRequestId() : null);
            Yodo1MasLog.d(TAG, log);
            // Load failures use error code -600202 and embed the whole log line in the error
            // message.
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + log + "}");
            // The failure result records code "0" with the network message, and the same result is
            // handed to callbackError.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(
                    Yodo1Mas.AdType.Interstitial, advertCode, ids.getUnitId(), false, getAdLoadDuration(), "0", message);
            callbackError(error, 0, message, adRequestResult);
        }

        @Override
        public void onShowFail(MBridgeIds ids, String message) {
            String log = MessageFormat.format("method: {0}, unitId: {1}, error: {2} requestId: {3}", "onUnityAdsShowFailure", ids.getUnitId(), message, interstitialAd != null ? interstitialAd.getRequestId() : null);
            Yodo1MasLog.d(TAG, log);
            // Show failures use -600201 and pass no request result.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + log + "}");
            callbackError(error, 0, message, null);
        }

        @Override
        public void onVideoComplete(MBridgeIds ids) {
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onVideoComplete", ids.getUnitId(), interstitialAd != null ? interstitialAd.getRequestId() : null));
        }

        @Override
        public void onAdShow(MBridgeIds ids) {
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onAdShow", ids.getUnitId(), interstitialAd != null ? interstitialAd.getRequestId() : null));
            // Reports the ad as opened. Clicks, video completion and end cards below are only
            // logged.
            callbackOpen();
        }

        @Override
        public void onAdClose(MBridgeIds ids, RewardInfo info) {
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onAdClose", ids.getUnitId(), interstitialAd != null ? interstitialAd.getRequestId() : null));
            // Close is reported on every close, while onAdCloseWithNIReward below only logs.
            callbackClose();
        }

        @Override
        public void onAdClicked(MBridgeIds ids) {
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onAdClicked", ids.getUnitId(), interstitialAd != null ? interstitialAd.getRequestId() : null));
        }

        @Override
        public void onEndcardShow(MBridgeIds ids) {
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onEndcardShow", ids.getUnitId(), interstitialAd != null ? interstitialAd.getRequestId() : null));
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo info) {
            Yodo1MasLog.d(TAG, MessageFormat.format("method: {0}, unitId: {1} requestId: {2}", "onAdCloseWithNIReward", ids.getUnitId(), interstitialAd != null ? interstitialAd.getRequestId() : null));
        }
    };
}
