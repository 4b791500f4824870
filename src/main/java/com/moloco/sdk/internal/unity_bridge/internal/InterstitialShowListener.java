/*
 * Relays the show events of an interstitial ad (click, hidden, show success, show failure) to a
 * show callback. Each event is posted on the supplied Handler, so the callback runs on that
 * Handler's thread and not on the thread that raised the event.
 */
package com.moloco.sdk.internal.unity_bridge.internal;

import android.os.Handler;

import com.moloco.sdk.internal.unity_bridge.MolocoUnityShowCallback;
import com.moloco.sdk.publisher.InterstitialAdShowListener;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;

import unnamed.AdQualityDispatchRunnable;

public final class InterstitialShowListener implements InterstitialAdShowListener {

    public final MolocoUnityShowCallback callback;

    public final Handler handler;

    public InterstitialShowListener(Handler handler, MolocoUnityShowCallback molocoUnityShowCallback) {
        this.handler = handler;
        this.callback = molocoUnityShowCallback;
    }

    @Override
    public final void onAdClicked(MolocoAd molocoAd) {
        // The integer passed to ShowCallbackTask selects the event: 1 for click, 0 for hidden and
        // 2 for show success, as paired by the methods of this class.
        this.handler.post(new ShowCallbackTask(this.callback, molocoAd, 1));
    }

    @Override
    public final void onAdHidden(MolocoAd molocoAd) {
        this.handler.post(new ShowCallbackTask(this.callback, molocoAd, 0));
    }

    @Override
    public final void onAdShowFailed(MolocoAdError molocoAdError) {
        // A failure carries the error rather than an ad, so it goes through a different runnable
        // type.
        this.handler.post(new AdQualityDispatchRunnable(13, this.callback, molocoAdError));
    }

    @Override
    public final void onAdShowSuccess(MolocoAd molocoAd) {
        this.handler.post(new ShowCallbackTask(this.callback, molocoAd, 2));
    }
}
