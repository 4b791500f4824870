/*
 * Receives the ads library's full-screen events for one GamInterstitialAdWrapper. It relays each
 * event to the wrapper's ad listener and to the publisher's own fullScreenCallback saved on the
 * wrapper. Dismissal is handled once per load through dismissedFlag. When an event bus exists,
 * cleanupAd clears the ad's callback and the stored interstitial only after the closing events
 * have been posted. A failed show clears the same references immediately and then calls
 * onLoadFinish.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.Unit;

public class GamFullScreenCallback extends FullScreenContentCallback {

    public final GamInterstitialAdWrapper wrapper;

    public GamFullScreenCallback(GamInterstitialAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    private void forwardDismissed() {
        // Both the forwarded dismissal and onLoadStart happen only when a publisher callback was
        // saved.
        if (wrapper.fullScreenCallback != null) {
            wrapper.fullScreenCallback.onAdDismissedFullScreenContent();
            wrapper.onLoadStart();
        }
    }

    private Unit cleanupAd() {
        // The publisher callback is invoked through ClassChecker before the interstitial's
        // callback and the stored ad are cleared.
        ClassChecker.execute(this::forwardDismissed);
        if (wrapper.adReference.get() != null && wrapper.adReference.get().getGamInterstitialAd() != null) {
            wrapper.adReference.get().getGamInterstitialAd().setFullScreenContentCallback(null);
        }
        if (wrapper.adReference.get() != null) {
            wrapper.adReference.get().setInterstitialAd(null);
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (wrapper.getAdListener() != null) {
            wrapper.getAdListener().onAdClicked();
        }
        if (wrapper.fullScreenCallback != null) {
            wrapper.fullScreenCallback.onAdClicked();
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        DirectMediationAdNotVerifyReason reason = MibeFenInternal.instance.getDirectMediationNotVerifyReason();
        // When a not-verify reason is set, dismissal bypasses dismissedFlag, the ad listener and
        // the event bus and goes only to the publisher callback. If there is no publisher
        // callback, nothing happens.
        if (reason != null) {
            if (wrapper.fullScreenCallback != null) {
                wrapper.fullScreenCallback.onAdDismissedFullScreenContent();
                wrapper.onLoadStart();
                return;
            }
        } else if (!wrapper.dismissedFlag.get()) {
            wrapper.dismissedFlag.set(true);
            super.onAdDismissedFullScreenContent();
            if (wrapper.getAdListener() != null) {
                wrapper.getAdListener().onAdClosed();
            }
            EventBus eventHub = wrapper.dispatcher;
            // cleanupAd is passed as the completion of postSync, so it runs only when an event bus
            // is present.
            if (eventHub != null) {
                // Publisher callbacks are released once the closing events have been handled
                eventHub.postSync(new AdEvent[]{AdEvent.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, AdEvent.ON_FULLSCREEN_AD_EXCEEDED_CLICK_THRESHOLD, AdEvent.ON_AD_BLOCKED, AdEvent.ON_AD_CLOSED}, () -> cleanupAd());
            }
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        if (wrapper.fullScreenCallback != null) {
            wrapper.fullScreenCallback.onAdFailedToShowFullScreenContent(adError);
        }
        if (wrapper.adReference.get() != null && wrapper.adReference.get().getGamInterstitialAd() != null) {
            wrapper.adReference.get().getGamInterstitialAd().setFullScreenContentCallback(null);
        }
        if (wrapper.adReference.get() != null) {
            wrapper.adReference.get().setInterstitialAd(null);
        }
        wrapper.onLoadFinish();
    }


    @Override
    public void onAdImpression() {
        super.onAdImpression();
        if (wrapper.fullScreenCallback != null) {
            wrapper.fullScreenCallback.onAdImpression();
        }
    }


    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        // Callbacks are blocked as soon as the ad shows, before the ad listener learns of the
        // display.
        wrapper.callbacks.block();
        if (wrapper.getAdListener() != null) {
            wrapper.getAdListener().displayAd(wrapper.currentRequest.getOrCreateReferent());
        }
        if (wrapper.fullScreenCallback != null) {
            wrapper.fullScreenCallback.onAdShowedFullScreenContent();
            // The wrapper pauses only when a publisher callback exists.
            wrapper.onPause();
        }
    }
}
