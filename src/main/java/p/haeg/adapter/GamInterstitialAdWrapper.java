/*
 * Wraps loading and showing of an ad-manager interstitial so that load and full-screen events pass
 * through the SDK before reaching the publisher. createAdObject hands out its own adLoadCallback,
 * while the publisher's load callback comes from MediationParams and is kept as loadCallback. On a
 * load, onAdLoadedResult takes one of two paths. If there is an ad reference and no not-verify
 * reason, it schedules onAdReady on AdLoadManager2 and then notifyLoaded. Otherwise it reports the
 * load straight to the publisher. notifyLoaded saves the publisher's full-screen callback and
 * installs GamFullScreenCallback in its place. destroy restores the saved callback and clears the
 * rest.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.gam.interstitial.AHGamInterstitialAd;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public class GamInterstitialAdWrapper extends AbstractAdHandler<AHGamInterstitialAd> {

    /**
     * Publisher's load callback; a failed load is forwarded to it directly from adLoadCallback.
     */
    public AdManagerInterstitialAdLoadCallback loadCallback;
    /**
     * The publisher's own full-screen callback, taken from the ad in bindContentCallback before
     * contentCallback replaces it.
     */
    public FullScreenContentCallback fullScreenCallback;
    /**
     * Becomes true once a dismissal has been handled. It is reset on every load and on destroy.
     */
    public final AtomicBoolean dismissedFlag = new AtomicBoolean(false);
    /**
     * Forwards paid events for the current ad. It is created after each verified load and released
     * and nulled by cancelPendingTask.
     */
    public PaidEventForwarder pendingTask = null;
    public AdManagerInterstitialAdLoadCallback adLoadCallback = new AdManagerInterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
            super.onAdLoaded(ad);
            // The wrapper is reset and restarted before the loaded ad is processed.
            resetAndRestart();
            onAdLoadedResult(ad);
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            if (loadCallback != null) {
                loadCallback.onAdFailedToLoad(loadAdError);
            }
        }
    };
    /**
     * Field initializers run before the constructor body, so this callback already exists when
     * bindLoadCallback runs.
     */
    public FullScreenContentCallback contentCallback = new GamFullScreenCallback(this);
    public BlockReasonListener listener2;

    public GamInterstitialAdWrapper(@NonNull MediationParams mediationParams) {
        super(mediationParams);
        bindLoadCallback(mediationParams);
    }

    public GamInterstitialAdWrapper(@NonNull MediationParams mediationParams, BlockReasonListener listener) {
        super(mediationParams);
        this.listener2 = listener;
        bindLoadCallback(mediationParams);
    }

    public final void bindLoadCallback(@NonNull MediationParams mediationParams) {
        // The cast throws ClassCastException if the params hold a different callback type.
        loadCallback = (AdManagerInterstitialAdLoadCallback) mediationParams.getLoadCallback();
        initialize();
    }

    @NonNull
    public MediatorExtraData buildAdConfig(AHGamInterstitialAd ad, String adId, @Nullable Object ao) {
        InterstitialAd interstitialAd = ad.getGamInterstitialAd();
        if (interstitialAd != null) {
            // adUnitId changes only when the ad holds an interstitial; otherwise its previous
            // value goes into the returned data.
            adUnitId = interstitialAd.getAdUnitId();
        }
        return new MediatorExtraData(AdSdk.GAM, interstitialAd, AdFormat.INTERSTITIAL, adUnitId);
    }

    @Override
    public void onLoadAd() {

    }

    @Override
    public void onShowAd() {
        if (adReference.get() != null && adReference.get().getGamInterstitialAd() != null) {
            // Installing contentCallback is what routes later full-screen events through
            // GamFullScreenCallback.
            adReference.get().getGamInterstitialAd().setFullScreenContentCallback(this.contentCallback);
        }
    }

    public final void cancelPendingTask() {
        if (pendingTask != null) {
            pendingTask.release();
            pendingTask = null;
        }
    }

    private void notifyLoaded(AdManagerInterstitialAd ad) {
        try {
            if (loadCallback != null) {
                loadCallback.onAdLoaded(ad);
                onResume();
            }
        } finally {
            // The finally block flushes pending callbacks even if the publisher's onAdLoaded
            // throws. The exception then propagates, which skips creating the paid-event task and
            // binding the content callback.
            if (callbacks != null) {
                callbacks.flushPending();
            }
        }
        createPendingTask(ad);
        bindContentCallback(ad);
    }

    private void notifyReasonLoaded(AdManagerInterstitialAd ad, DirectMediationAdNotVerifyReason reason) {
        // On this path no paid-event forwarder or content callback is set up. The not-verified
        // event is raised only when a reason exists and callbacks are present.
        if (loadCallback != null) {
            loadCallback.onAdLoaded(ad);
            if (reason != null) {
                if (callbacks != null) {
                    callbacks.onAdNotVerified(new AdBlockEvent(AdFormat.INTERSTITIAL, ad != null ? ad.getAdUnitId() : "",
                            adReference != null ? adReference.get() : null, AdSdk.NONE, null, listener, reason));
                }
            }
        }
    }

    private void notifyDismissed() {
        contentCallback.onAdDismissedFullScreenContent();
    }

    @Override
    public void destroy() {
        // Returns the publisher's callback to the ad before the fields are cleared, so later
        // events skip GamFullScreenCallback. This is done only while an ad listener is set.
        if (adReference.get() != null && adReference.get().getGamInterstitialAd() != null && getAdListener() != null) {
            adReference.get().getGamInterstitialAd().setFullScreenContentCallback(fullScreenCallback);
        }
        fullScreenCallback = null;
        adLoadCallback = null;
        contentCallback = null;
        dismissedFlag.set(false);
        super.destroy();
        loadCallback = null;
        listener2 = null;
        cancelPendingTask();
    }

    public final void createPendingTask(AdManagerInterstitialAd ad) {
        // The forwarder gets a getter for the ad's paid-event listener, a setter that goes through
        // setPaidEventListener, and the wrapper's scope and dispatcher.
        pendingTask = new PaidEventForwarder(
                ad::getOnPaidEventListener,
                listener -> setPaidEventListener(ad, listener), scope, dispatcher, null);
    }

    private void runOnMain(AdManagerInterstitialAd ad, Object ao) {
        ClassChecker.execute(() -> notifyLoaded(ad));
    }

    public static Unit setPaidEventListener(AdManagerInterstitialAd ad, OnPaidEventListener listener) {
        ad.setOnPaidEventListener(listener);
        return Unit.INSTANCE;
    }

    private void onAdReady(AdManagerInterstitialAd ad) {
        if (adReference != null && adReference.get() != null) {
            adReference.get().setInterstitialAd(ad);
            // Uses the mediation adapter's class name when response info exists, otherwise the GAM
            // SDK name.
            String mediationClass = ad.getResponseInfo() != null ? ad.getResponseInfo().getMediationAdapterClassName() : AdSdk.GAM.getName();
            MediatorExtraData config = buildAdConfig(adReference.get(), null, null);
            AdResponseTracker.trackResponseInfo(ad.getResponseInfo(), config);
            AdResponseTracker.trackAd(ad, config, mediationClass);
            loadAd(adReference.get().getGamInterstitialAd(), config, mediationClass);
            // The show attempt, the adId update and the onAdLoaded notification happen only when
            // checkAdapter returns false for the current request.
            if (!checkAdapter(currentRequest, AdFormat.INTERSTITIAL)) {
                tryShow(currentRequest.getCachedAd());
                adId = ad.getResponseInfo() != null ? ad.getResponseInfo().getResponseId() : null;
                if (getAdListener() != null) {
                    getAdListener().onAdLoaded(currentRequest.getOrCreateReferent());
                }
            }
        }
    }

    public final void bindContentCallback(AdManagerInterstitialAd ad) {
        if (ad != null && getAdListener() != null) {
            // Saving the ad's existing callback before onShowAd overwrites it is what lets destroy
            // restore it. Without an ad listener, nothing is bound.
            this.fullScreenCallback = ad.getFullScreenContentCallback();
            onShowAd();
        }
    }

    @Override
    public void registerListeners() {
        // An ON_AD_BLOCKING_ON_DISPLAY event makes notifyShown dismiss the ad through
        // contentCallback.
        eventListeners.add(new EventData<Boolean>(AdEvent.ON_AD_BLOCKING_ON_DISPLAY, this::notifyShown));
    }


    @Nullable
    @Override
    public Object createAdObject() {
        return adLoadCallback;
    }

    @Override
    public void onAdLoadedResult(@Nullable Object ad) {
        dismissedFlag.set(false);

        callbacks.reset();
        prepareForLoad();
        AdManagerInterstitialAd interstitialAd = (AdManagerInterstitialAd) ad;
        DirectMediationAdNotVerifyReason reason = MibeFenInternal.instance.getDirectMediationNotVerifyReason();
        // Both conditions are required. A missing ad reference sends the ad to notifyReasonLoaded
        // even when the reason is null, and then no not-verified event is raised.
        if (adReference != null && adReference.get() != null && reason == null) {
            if (callbacks != null) {
                callbacks.setEnabled(true);
            }
            // onAdReady runs as an AdTask. Its result triggers runOnMain, which ignores that
            // result and calls notifyLoaded.
            AdLoadManager2.getInstance().loadWithListener(new AdTask(() -> onAdReady(interstitialAd)), result -> runOnMain(interstitialAd, result));
        } else {
            ClassChecker.execute(() -> notifyReasonLoaded(interstitialAd, reason));
        }
    }

    @Override
    public Unit onBlockReasons(AdBlockReason[] reasons) {
        super.onBlockReasons(reasons);
        if (listener2 != null) {
            listener2.onAdBlocked(reasons);
        }
        return Unit.INSTANCE;
    }

    public final Unit notifyShown(boolean shown) {
        try {
            // The shown flag is not consulted. Any exception from the dismissal is reported rather
            // than rethrown.
            ClassChecker.executeNow(this::notifyDismissed);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return Unit.INSTANCE;
    }
}
