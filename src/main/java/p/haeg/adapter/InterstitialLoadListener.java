/*
 * Replaces the publisher's load callback for an AdMob interstitial. On success there are two
 * paths. With a live wrapper and no not-verify reason, it stores the ad, runs validateLoadedAd as
 * a background task, then on the main thread passes the load on, wraps paid events and installs
 * InterstitialContentListener. Otherwise it passes the ad on at once and reports any not-verify
 * reason. Load failures pass straight through to the publisher's callback.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import kotlin.Unit;

public class InterstitialLoadListener extends InterstitialAdLoadCallback {

    private final AdMobInterstitialAdapter adHandler;

    public InterstitialLoadListener(AdMobInterstitialAdapter adHandler) {
        this.adHandler = adHandler;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        // Load bookkeeping and the dismissal guard are reset before either path, so the new ad can
        // be dismissed once.
        adHandler.markLoaded();
        adHandler.finishLoad();
        adHandler.dismissedFlag.set(false);
        // A non-null reason means the ad is not verified, and the background validation path is
        // skipped.
        DirectMediationAdNotVerifyReason reason = MibeFenInternal.INSTANCE.getDirectMediationNotVerifyReason();
        if (adHandler.adRef != null && adHandler.adRef.get() != null && reason == null) {
            if (adHandler.callbacks != null) {
                adHandler.callbacks.setEnabled(true);
            }
            if (interstitialAd.getResponseInfo() != null) {
                // The response id becomes the ad id only when AdMob supplied response info.
                adHandler.adId = interstitialAd.getResponseInfo().getResponseId();
            }
            adHandler.adRef.get().setInterstitialAd(interstitialAd);
            // validate in the background, then hand the ad over on the main thread
            TaskExecutor.getInstance().executeTask(new BackgroundTask(() -> validateLoadedAd(interstitialAd)),
                    result -> onValidationFinished(interstitialAd, result));
            // Returning here defers notifyAdLoaded until handleAdLoadedCallbacks, so the publisher
            // is told of the load only once.
            return;
        }
        // Reached when there is no wrapper or a reason is set; the publisher is told
        // synchronously.
        adHandler.notifyAdLoaded(interstitialAd);
        // The not-verified event is raised only when a reason is set, not when only the wrapper is
        // missing.
        if (reason != null && adHandler.callbacks != null) {
            adHandler.callbacks.onAdNotVerified(new AdBlockEvent(AdFormat.INTERSTITIAL, interstitialAd.getAdUnitId(),
                    adHandler.adRef != null ? adHandler.adRef.get() : null, AdSdk.NONE, null,
                    adHandler.listener, reason));
        }
    }

    private void validateLoadedAd(InterstitialAd interstitialAd) {
        if (adHandler.callbacks != null && adHandler.adRef.get() != null) {
            String mediationAdapterClassName;
            // The adapter class name comes from AdMob's response info, or is the AdMob SDK name
            // when no ad is given.
            if (interstitialAd != null) {
                mediationAdapterClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
            } else {
                mediationAdapterClassName = AdSdk.ADMOB.getName();
            }
            // createAdInfo also refreshes the adapter's adUnitId as a side effect.
            MediatorExtraData mediatorExtraData = adHandler.createAdInfo(adHandler.adRef.get(), null, null);
            AdResponseTracker.trackResponseInfo(interstitialAd.getResponseInfo(), mediatorExtraData);
            AdResponseTracker.trackAd(interstitialAd, mediatorExtraData, mediationAdapterClassName);
            // loadAd receives the ad the wrapper now holds, which is the one stored in onAdLoaded.
            adHandler.loadAd(adHandler.adRef.get().getAdMobInterstitialAd(), mediatorExtraData, mediationAdapterClassName);
            // When checkAdapter returns false for the current request, the request's cached ad
            // becomes the handler and the host listener gets the request's referent as the loaded
            // ad.
            if (!adHandler.checkAdapter(adHandler.currentRequest, AdFormat.INTERSTITIAL)) {
                adHandler.setAdNetworkHandler(adHandler.currentRequest.getCachedAd());
                if (adHandler.getListener() != null) {
                    adHandler.getListener().onAdLoaded(adHandler.currentRequest.getOrCreateReferent());
                }
            }
        }
    }

    private void onValidationFinished(InterstitialAd interstitialAd, Object result) {
        // The validation result is ignored, and the handover to the main thread happens whatever
        // it was.
        ClassChecker.runOnMain(() -> handleAdLoadedCallbacks(interstitialAd));
    }

    private void handleAdLoadedCallbacks(InterstitialAd interstitialAd) {
        adHandler.notifyAdLoaded(interstitialAd);
        createPendingTask(interstitialAd);
        // The publisher's full-screen callback is read before setupFullScreenCallback replaces it,
        // so releaseResources can restore it later.
        adHandler.fullScreenCallback = interstitialAd.getFullScreenContentCallback();
        adHandler.setupFullScreenCallback();
    }

    public final void createPendingTask(InterstitialAd interstitialAd) {
        // The getter and setter let the forwarder read and replace the ad's paid-event listener;
        // the scope and dispatcher come from the adapter.
        adHandler.pendingTask = new PaidEventForwarder(
                interstitialAd::getOnPaidEventListener,
                listener -> {
                    interstitialAd.setOnPaidEventListener(listener);
                    return Unit.INSTANCE;
                },
                adHandler.scope,
                adHandler.dispatcher,
                null);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // Failures are not intercepted: they are passed on as they are when a publisher callback
        // exists and dropped otherwise.
        if (adHandler.loadCallback != null) {
            adHandler.loadCallback.onAdFailedToLoad(loadAdError);
        }
    }
}
