/*
 * Wraps an AdMob interstitial so the host SDK can observe its load and full-screen lifecycle and
 * step in. The constructor keeps the publisher's load callback from the options and starts a load
 * cycle, while createAdObject returns the internal InterstitialLoadListener. That listener
 * eventually calls notifyAdLoaded to pass the ad on to the publisher. After a load, the
 * publisher's full-screen callback is held in fullScreenCallback and the ad is given
 * InterstitialContentListener, which relays events onward. releaseResources puts the publisher's
 * callback back and drops all references; dismissedFlag and pendingTask are shared with both
 * listener classes.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public class AdMobInterstitialAdapter extends AbstractAdHandler<AHAdMobInterstitialAd> {

    /**
     * Guards against reporting a dismissal twice: the content listener sets it on the first
     * dismissal, and it is cleared on each new load and on release.
     */
    public final AtomicBoolean dismissedFlag = new AtomicBoolean(false);
    @Nullable
    public PaidEventForwarder pendingTask = null;

    public InterstitialAdLoadCallback loadListener = new InterstitialLoadListener(this);
    public FullScreenContentCallback fullScreenListener = new InterstitialContentListener(this);
    @Nullable
    public InterstitialAdLoadCallback loadCallback;
    @Nullable
    public FullScreenContentCallback fullScreenCallback;

    public AdMobInterstitialAdapter(@NonNull MediationParams options) {
        super(options);
        // The options listener is cast to AdMob's load callback, so a listener of any other type
        // throws ClassCastException here.
        loadCallback = (InterstitialAdLoadCallback) options.getListener();
        runLoadCycle();
    }

    /**
     * onResume runs only when a publisher callback exists. The finally block flushes queued
     * callbacks even when the publisher's onAdLoaded throws.
     */
    public final void notifyAdLoaded(@NonNull InterstitialAd adMobInterstitialAd) {
        try {
            if (loadCallback != null) {
                loadCallback.onAdLoaded(adMobInterstitialAd);
                onResume();
            }
        } finally {
            if (callbacks != null) {
                callbacks.flushPending();
            }
        }
    }

    @Override
    public void registerListeners() {
        // Subscribes to blocking-on-display, so a blocked ad is handled as a dismissal.
        eventListeners.add(new EventData<Boolean>(AdEvent.ON_AD_BLOCKING_ON_DISPLAY, (blocked) -> onBlockingOnDisplay(blocked)));
    }

    public final Unit onBlockingOnDisplay(boolean blocked) {
        try {
            // Any exception from the dismissal path is reported and swallowed, so it never reaches
            // the event source.
            ClassChecker.execute(() -> notifyDismissed());
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return Unit.INSTANCE;
    }

    private void notifyDismissed() {
        // Reuses the content listener's dismissal path, so its dismissedFlag check also stops a
        // blocked ad from being closed twice.
        fullScreenListener.onAdDismissedFullScreenContent();
    }

    @Override
    public void setupFullScreenCallback() {
        // Each guard reads the weak reference again. The callback is replaced only while both the
        // wrapped AdMob ad and a listener are present.
        if (adRef.get() == null) return;
        if (adRef.get().getAdMobInterstitialAd() == null) return;
        if (getListener() == null) return;
        adRef.get().getAdMobInterstitialAd().setFullScreenContentCallback(fullScreenListener);
    }

    public final void releasePendingTask() {
        if (pendingTask != null) {
            pendingTask.release();
            pendingTask = null;
        }
    }

    @Override
    public void releaseResources() {
        if (adRef.get() != null) {
            // Before references are dropped, the publisher's own full-screen callback is put back
            // on the AdMob ad, but only while a listener is still set.
            InterstitialAd originalFullScreen = adRef.get().getAdMobInterstitialAd();
            if (originalFullScreen != null) {
                if (getListener() != null) {
                    originalFullScreen.setFullScreenContentCallback(fullScreenCallback);
                }
            }
            adRef.get().releaseResources();
        }
        // After this point the instance holds neither the publisher's callbacks nor its own
        // listeners.
        fullScreenCallback = null;
        loadCallback = null;
        fullScreenListener = null;
        loadListener = null;
        // Cleared so the flag is false again, as it was after construction.
        dismissedFlag.set(false);
        releasePendingTask();
        super.releaseResources();
    }

    @NonNull
    public MediatorExtraData createAdInfo(AHAdMobInterstitialAd adNetworkHandler, String s, Object contentBaseSdkType) {
        InterstitialAd fullScreen = adNetworkHandler.getAdMobInterstitialAd();
        if (fullScreen != null) {
            // Side effect: adUnitId is refreshed from the live ad whenever one exists; otherwise
            // the previous value goes into the result.
            adUnitId = fullScreen.getAdUnitId();
        }
        return new MediatorExtraData(AdSdk.ADMOB, fullScreen, AdFormat.INTERSTITIAL, adUnitId);
    }

    @Override
    public void onDisplayCompleted() {
    }

    @Nullable
    @Override
    public Object createAdObject() {
        // The load listener is exposed as the ad object, so loads routed through it reach this
        // adapter.
        return loadListener;
    }
}
