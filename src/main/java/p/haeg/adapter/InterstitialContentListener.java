/*
 * Acts as the AdMob interstitial's full-screen callback and relays each event to the host listener
 * and to the publisher's own callback held in the adapter. A dismissal passes only once, through
 * the adapter's dismissedFlag. It is then posted with postSync together with a set of closing
 * events, and the completion runs cleanUp. cleanUp notifies the publisher on the main thread and
 * detaches the ad. A failed show detaches the ad at once and ends the load, while a successful
 * show blocks the adapter's callbacks.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import kotlin.Unit;

public class InterstitialContentListener extends FullScreenContentCallback {

    private final AdMobInterstitialAdapter adHandler;

    public InterstitialContentListener(AdMobInterstitialAdapter adHandler) {
        this.adHandler = adHandler;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // The host listener is told first and the publisher's callback second.
        if (adHandler.getListener() != null) {
            adHandler.getListener().onAdClicked();
        }
        if (adHandler.fullScreenCallback != null) {
            adHandler.fullScreenCallback.onAdClicked();
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Only the first dismissal after a load goes on. Repeats, including one triggered by
        // onBlockingOnDisplay, return here until onAdLoaded clears the flag.
        if (adHandler.dismissedFlag.get()) return;
        adHandler.dismissedFlag.set(true);
        super.onAdDismissedFullScreenContent();
        if (adHandler.getListener() != null) {
            adHandler.getListener().onAdClosed();
        }
        EventBus dispatcher = adHandler.dispatcher;
        if (dispatcher != null) {
            // The four closing-related events are posted together, with cleanUp as the completion.
            // Without a dispatcher nothing further runs, so the publisher's dismissal callback is
            // not called.
            dispatcher.postSync(new AdEvent[]{
                    AdEvent.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION,
                    AdEvent.ON_FULLSCREEN_AD_EXCEEDED_CLICK_THRESHOLD,
                    AdEvent.ON_AD_BLOCKED,
                    AdEvent.ON_AD_CLOSED
            }, () -> cleanUp());
        }
    }

    private void handleDismissed() {
        if (adHandler.fullScreenCallback != null) {
            adHandler.fullScreenCallback.onAdDismissedFullScreenContent();
            // The adapter's load-start hook runs only when the publisher supplied a callback.
            adHandler.onLoadStart();
        }
    }

    private Unit cleanUp() {
        // The publisher callback is posted to the main thread, while the callback removal below
        // runs on the calling thread.
        ClassChecker.runOnMain(() -> handleDismissed());
        if (adHandler.adRef.get() != null) {
            InterstitialAd currentShow = adHandler.adRef.get().getAdMobInterstitialAd();
            if (currentShow != null) {
                // Detaching the callback stops the discarded ad from reaching this listener again.
                currentShow.setFullScreenContentCallback(null);
            }
        }

        if (adHandler.adRef.get() != null) {
            // The wrapper lets go of the shown ad, so later lookups through adRef find none.
            adHandler.adRef.get().setInterstitialAd(null);
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // Unlike a dismissal, this path has no flag guard and does not go through the event bus;
        // the publisher is told before the ad is detached.
        super.onAdFailedToShowFullScreenContent(adError);
        if (adHandler.fullScreenCallback != null) {
            adHandler.fullScreenCallback.onAdFailedToShowFullScreenContent(adError);
        }
        if (adHandler.adRef.get() != null) {
            InterstitialAd originalFullScreen = adHandler.adRef.get().getAdMobInterstitialAd();
            if (originalFullScreen != null) {
                originalFullScreen.setFullScreenContentCallback(null);
            }
        }
        if (adHandler.adRef.get() != null) {
            adHandler.adRef.get().setInterstitialAd(null);
        }
        adHandler.onLoadFinish();
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        if (adHandler.fullScreenCallback != null) {
            adHandler.fullScreenCallback.onAdImpression();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        // Blocks the adapter's callbacks before any listener is notified of the show.
        adHandler.callbacks.block();
        if (adHandler.getListener() != null && adHandler.currentRequest != null) {
            // The host listener gets the current request's referent only when both the listener
            // and the request exist.
            adHandler.getListener().displayAd(adHandler.currentRequest.getOrCreateReferent());
        }
        if (adHandler.fullScreenCallback != null) {
            adHandler.fullScreenCallback.onAdShowedFullScreenContent();
            // The adapter pauses only when a publisher callback exists, matching the onLoadStart
            // call on dismissal.
            adHandler.onPause();
        }
    }

}
