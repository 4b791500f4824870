/*
 * Receives the outcome of loading one interstitial ad and forwards it to a load callback on the
 * supplied Handler's thread. On success it first registers the ad in the bridge's interstitialAds,
 * keyed by ad unit id, so it can be found later. On failure it passes the error along instead.
 * Each instance is tied to one ad unit id and one ad object.
 */
package com.moloco.sdk.internal.unity_bridge.internal;

import android.os.Handler;

import com.moloco.sdk.internal.unity_bridge.MolocoUnityLoadCallback;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;

import unnamed.ErrorCallbackTask;

public final class InterstitialLoadListener implements AdLoad.Listener {

    public final String adUnitId;

    public final MolocoUnityLoadCallback callback;

    public final Handler handler;

    public final InterstitialAd interstitialAd;

    public final MolocoInterstitialBridge molocoInterstitialBridge;

    public InterstitialLoadListener(MolocoInterstitialBridge bridge, String adUnitId, InterstitialAd interstitialAd, Handler handler, MolocoUnityLoadCallback molocoUnityLoadCallback) {
        this.molocoInterstitialBridge = bridge;
        this.adUnitId = adUnitId;
        this.interstitialAd = interstitialAd;
        this.handler = handler;
        this.callback = molocoUnityLoadCallback;
    }

    @Override // com.moloco.sdk.publisher.AdLoad.Listener
    public final void onAdLoadFailed(MolocoAdError molocoAdError) {
        // Posting defers the callback to the Handler's thread rather than running it on the thread
        // that reported the failure.
        this.handler.post(new ErrorCallbackTask(this.callback, this.adUnitId, molocoAdError, 28));
    }

    @Override // com.moloco.sdk.publisher.AdLoad.Listener
    public final void onAdLoadSuccess(MolocoAd molocoAd) {
        // Registering before posting means the ad is already in interstitialAds when the success
        // callback runs on the handler.
        this.molocoInterstitialBridge.interstitialAds.put(this.adUnitId, this.interstitialAd);
        this.handler.post(new LoadCallbackTask(this.callback, this.adUnitId, 1));
    }
}
