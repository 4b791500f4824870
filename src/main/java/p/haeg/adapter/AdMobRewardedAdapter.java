/*
 * Wraps an AdMob rewarded ad so that its load and full-screen events pass through the SDK before
 * they reach the app's own callbacks. A successful load either goes through a background
 * processing step and is then delivered on the main thread, or goes straight to the external load
 * callback together with a not-verified report. After delivery, onShowAd swaps the app's
 * FullScreenContentCallback for FullScreenListener, which forwards each event to the saved
 * external callback. The dismissed flag lets each loaded ad's dismissal be handled once, and
 * release puts the app's callback back on the ad before dropping every reference.
 */
package p.haeg.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.admob.rewarded.AHAdMobRewardedAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public class AdMobRewardedAdapter extends AbstractAdHandler<AHAdMobRewardedAd> {

    /**
     * Captured from the ad in onAdReady, just before onShowAd replaces it with fullScreenListener.
     * Full-screen events are forwarded to it, and release puts it back on the ad.
     */
    public FullScreenContentCallback externalFullScreenListener;

    /**
     * Guards onAdDismissedFullScreenContent so a dismissal of the current ad is handled at most
     * once. Both the SDK callback and notifyDismissed can reach that path. The flag is cleared on
     * each successful load and in release.
     */
    public final AtomicBoolean dismissed = new AtomicBoolean(false);

    /**
     * Set by prepareAd and released through cancelPendingTask when the adapter is released.
     */
    public PaidEventForwarder pendingTask = null;

    /**
     * Kept in loadListener and handed out by getLoadListener and createAdObject as the callback
     * for an AdMob load.
     */
    public static class LoadCallback extends RewardedAdLoadCallback {
        private final AdMobRewardedAdapter adapter;

        public LoadCallback(AdMobRewardedAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            if (adapter.externalLoadCallback != null) {
                adapter.externalLoadCallback.onAdFailedToLoad(loadAdError);
            }
        }

        @Override
        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
            super.onAdLoaded(rewardedAd);

            adapter.resetAndRestart();
            // Clearing the flag here lets the dismissal of this newly loaded ad run its handling,
            // even when a previous ad was already dismissed.
            adapter.dismissed.set(false);
            adapter.markLoadTime();
            // A non-null reason sends the ad down the pass-through branch below instead of the
            // background processing path.
            DirectMediationAdNotVerifyReason reason = MibeFenInternal.INSTANCE.getDirectMediationNotVerifyReason();

            // The processing path needs the weakly held wrapper to be alive and no not-verify
            // reason. Otherwise the ad is delivered directly.
            if (adapter.adRef != null && adapter.adRef.get() != null && reason == null) {
                if (rewardedAd.getResponseInfo() != null) {
                    // If the ad has no response info, adId keeps its previous value.
                    adapter.adId = rewardedAd.getResponseInfo().getResponseId();
                }
                if (adapter.callbacks != null) {
                    adapter.callbacks.setEnabled(true);
                }
                adapter.adRef.get().setRewardedAd(rewardedAd);
                String adapterClassName = null;
                // Picks the first adapter response that has no error and a non-empty class name.
                // For example, with responses [X failed, Y ok, Z ok] the result is Y's class name.
                for (AdapterResponseInfo response : rewardedAd.getResponseInfo().getAdapterResponses()) {
                    if (response.getAdError() == null && !TextUtils.isEmpty(response.getAdapterClassName())) {
                        adapterClassName = response.getAdapterClassName();
                        break;
                    }
                }

                // Falls back to the AdMob SDK name when no response qualifies, for instance when
                // the list is empty.
                String finalAdapterClassName = adapterClassName != null ? adapterClassName : AdSdk.ADMOB.getName();

                // processLoadedAd runs as a background task, and its result then triggers
                // dispatchLoaded. As a result, the app's onAdLoaded on this path is called only
                // after background processing has finished.
                AdLoadManager2.getInstance()
                    .loadWithListener(
                        new BackgroundTask(() -> processLoadedAd(rewardedAd, finalAdapterClassName)),
                        result -> dispatchLoaded(rewardedAd, result)
                    );
            } else {
                // On this path the app gets the ad at once, and onShowAd is not called, so
                // FullScreenListener is not installed on the ad.
                adapter.onRewardedAdLoaded(rewardedAd);
                // The block event is sent only when a reason exists. If the wrapper is gone and
                // the reason is null, the ad is delivered without any report. The event carries
                // AdSdk.NONE and no response info.
                if (reason != null && adapter.callbacks != null) {
                    AdBlockEvent adBlockEvent = new AdBlockEvent(
                            AdFormat.REWARDED,
                            rewardedAd.getAdUnitId(),
                            adapter.adRef != null ? adapter.adRef.get() : null,
                            AdSdk.NONE,
                            null,
                            adapter.listener,
                            reason
                    );
                    adapter.callbacks.onAdNotVerified(adBlockEvent);
                }
            }
        }

        // Collects the response data and reports the loaded ad unless it got blocked
        private void processLoadedAd(RewardedAd rewardedAd, String adapterClassName) {
            // The wrapper is checked again because it is held weakly and may be collected between
            // scheduling this task and running it.
            if (adapter.adRef != null && adapter.adRef.get() != null) {
                MediatorExtraData extraData = adapter.createAdInfo(adapter.adRef.get(), null, null);
                AdResponseTracker.trackResponseInfo(rewardedAd.getResponseInfo(), extraData);
                AdResponseTracker.trackAd(rewardedAd, extraData, adapterClassName);
                // Reads the ad back from the wrapper, where it was stored before this task was
                // scheduled.
                adapter.loadAd(adapter.adRef.get().getAdMobRewardedAd(), extraData, adapterClassName);
                // When checkAdapter returns false, the listener is moved to the current request's
                // cached ad, and that request's referent is reported as loaded.
                if (!adapter.checkAdapter(adapter.currentRequest, AdFormat.REWARDED)) {
                    adapter.setAdListener(adapter.currentRequest.getCachedAd());
                    if (adapter.getListener() != null) {
                        adapter.getListener().onAdLoaded(adapter.currentRequest.getOrCreateReferent());
                    }
                }
            }
        }

        /**
         * The task result is ignored. Whatever the background step returned, onAdReady runs on the
         * main thread.
         */
        private void dispatchLoaded(RewardedAd rewardedAd, Object value) {
            MainThreadExecutor.postOnMainThread(() -> {
                onAdReady(rewardedAd);
                return Unit.INSTANCE;
            });
        }

        /**
         * Order matters here. The app's onAdLoaded runs first, so any FullScreenContentCallback it
         * sets on the ad is the one captured next. onShowAd then replaces it with the SDK's
         * listener.
         */
        private void onAdReady(RewardedAd rewardedAd) {
            adapter.onRewardedAdLoaded(rewardedAd);
            prepareAd(rewardedAd);
            adapter.externalFullScreenListener = rewardedAd.getFullScreenContentCallback();
            adapter.onShowAd();
        }

        /**
         * Returns Unit so that it can serve as the Kotlin-typed setter passed to
         * PaidEventForwarder.
         */
        public static Unit setPaidEventListener(RewardedAd rewardedAd, OnPaidEventListener paidEventListener) {
            rewardedAd.setOnPaidEventListener(paidEventListener);
            return Unit.INSTANCE;
        }

        /**
         * Gives the forwarder a getter and a setter for the ad's paid-event listener. The
         * forwarder is kept on the adapter so release can release it.
         */
        public final void prepareAd(RewardedAd rewardedAd) {
            PaidEventForwarder pendingTask = new PaidEventForwarder(
                    rewardedAd::getOnPaidEventListener,
                    paidEventListener -> setPaidEventListener(rewardedAd, paidEventListener),
                    adapter.scope,
                    adapter.dispatcher,
                    null
            );
            adapter.pendingTask = pendingTask;
        }
    }

    /**
     * Installed on the ad by onShowAd. It relays each full-screen event to the SDK listener and to
     * the app's saved callback.
     */
    public static class FullScreenListener extends FullScreenContentCallback {
        private final AdMobRewardedAdapter adapter;

        public FullScreenListener(AdMobRewardedAdapter adapter) {
            this.adapter = adapter;
        }

        /**
         * onLoadStart runs only when an external callback exists to be told about the dismissal.
         */
        private void notifyDismissedListener() {
            if (adapter.externalFullScreenListener != null) {
                adapter.externalFullScreenListener.onAdDismissedFullScreenContent();
                adapter.onLoadStart();
            }
        }

        /**
         * The external dismissed notification is posted to the main thread. Detaching the callback
         * and clearing the wrapper's ad below do not wait for it.
         */
        private Unit resetAdState() {
            MainThreadExecutor.postOnMainThread(() -> {
                notifyDismissedListener();
                return Unit.INSTANCE;
            });
            if (adapter.adRef.get() != null && adapter.adRef.get().getAdMobRewardedAd() != null) {
                adapter.adRef.get().getAdMobRewardedAd().setFullScreenContentCallback(null);
            }
            if (adapter.adRef.get() != null) {
                adapter.adRef.get().setRewardedAd(null);
            }
            return Unit.INSTANCE;
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (adapter.getListener() != null) {
                adapter.getListener().onAdClicked();
            }
            if (adapter.externalFullScreenListener != null) {
                adapter.externalFullScreenListener.onAdClicked();
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Later duplicate dismissals of the same ad skip this block until a new load or
            // release clears the flag.
            if (!adapter.dismissed.get()) {
                adapter.dismissed.set(true);
                super.onAdDismissedFullScreenContent();
                if (adapter.getListener() != null) {
                    adapter.getListener().onAdClosed();
                }
                // Cleanup is handed to the dispatcher along with the listed events instead of
                // being run here. With a null dispatcher, neither the cleanup nor the external
                // dismissed notification happens.
                if (adapter.dispatcher != null) {
                    adapter.dispatcher.postSync(
                        new AdEvent[] { AdEvent.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, AdEvent.ON_FULLSCREEN_AD_EXCEEDED_CLICK_THRESHOLD, AdEvent.ON_AD_BLOCKED, AdEvent.ON_AD_CLOSED },
                        () -> resetAdState()
                    );
                }
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // Unlike a dismissal, a failed show is forwarded and cleaned up at once, without the
            // dispatcher and without checking the dismissed flag.
            super.onAdFailedToShowFullScreenContent(adError);
            if (adapter.externalFullScreenListener != null) {
                adapter.externalFullScreenListener.onAdFailedToShowFullScreenContent(adError);
            }
            if (adapter.adRef.get() != null && adapter.adRef.get().getAdMobRewardedAd() != null) {
                adapter.adRef.get().getAdMobRewardedAd().setFullScreenContentCallback(null);
            }
            // As with the line above, the ad is cleared only while the wrapper is still reachable.
            if (adapter.adRef.get() != null) {
                adapter.adRef.get().setRewardedAd(null);
            }
            // The final step, after the callback has been detached and the ad cleared.
            adapter.onLoadFinish();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (adapter.externalFullScreenListener != null) {
                adapter.externalFullScreenListener.onAdImpression();
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            adapter.callbacks.block();
            if (adapter.getListener() != null && adapter.adRef.get() != null) {
                // The interceptor is created before displayAd, so it already exists when the
                // listener is told about the displayed ad.
                setupPendingTask();
                adapter.getListener().displayAd(adapter.adRef.get().getAdMobRewardedAd());
            }
            if (adapter.externalFullScreenListener != null) {
                adapter.externalFullScreenListener.onAdShowedFullScreenContent();
                // onPause runs only when an app callback was captured.
                adapter.onPause();
            }
        }

        /**
         * Builds the interceptor parameters from a weak reference to the wrapper's ad, the
         * listener's feature params, its lifecycle handle and the AdMob config. The listener is
         * cast to AdNetworkAdapter2. The result replaces rewardInterceptor.
         */
        public final void setupPendingTask() {
            MediationRewardInterceptorParams<OnUserEarnedRewardListener> paidEventListenerParams = new MediationRewardInterceptorParams<>(
                new WeakReference<>(adapter.adRef.get().getAdMobRewardedAd()),
                ((AdNetworkAdapter2) adapter.getListener()).getFeatures().getParams(),
                adapter.getListener().getAdNetworkParams().getLifecycleHandle(),
                adapter.mediationManager,
                null
            );
            adapter.rewardInterceptor = GoogleRewardInterceptor.Factory.createIfAvailable(paidEventListenerParams);
        }
    }

    /**
     * Assigned in the constructor from the mediation params' ad listener.
     */
    public RewardedAdLoadCallback externalLoadCallback;
    /**
     * Field initializers run only after the super constructor returns. Any call the super
     * constructor makes to getLoadListener or createAdObject therefore sees null.
     */
    public RewardedAdLoadCallback loadListener = new LoadCallback(this);
    public FullScreenContentCallback fullScreenListener = new FullScreenListener(this);

    public AdMobConfig mediationManager;
    public GoogleRewardInterceptor rewardInterceptor;

    /**
     * Order: base setup, then the AdMob rewarded config, then the app's load callback, and only
     * then the load cycle. The cast throws if the supplied listener is not a
     * RewardedAdLoadCallback.
     */
    public AdMobRewardedAdapter(@NonNull MediationParams mediationParams) {
        super(mediationParams);
        initMediationManager();
        this.externalLoadCallback = (RewardedAdLoadCallback) mediationParams.getAdListener();
        runLoadCycle();
    }

    /**
     * Goes through fullScreenListener so that a forced close is subject to the same dismissed
     * guard as a real one.
     */
    private void notifyDismissed() {
        fullScreenListener.onAdDismissedFullScreenContent();
    }

    /**
     * The SDK listener is installed only when there is a listener to receive its events.
     */
    @Override
    public void onShowAd() {
        if (adRef.get() != null && adRef.get().getAdMobRewardedAd() != null) {
            if (getListener() != null) {
                adRef.get().getAdMobRewardedAd().setFullScreenContentCallback(fullScreenListener);
            }
        }
    }

    /**
     * Safe to call repeatedly, because the field is nulled after the first release.
     */
    public final void cancelPendingTask() {
        if (pendingTask != null) {
            pendingTask.release();
            pendingTask = null;
        }
    }

    public final void initMediationManager() {
        mediationManager = (AdMobConfig) AdRegistry.getInstance()
            .getConfig(
                AdSdk.ADMOB,
                AdFormat.REWARDED
            );
    }

    /**
     * The app's callback must be restored on the ad before the fields are nulled. Otherwise the ad
     * would keep pointing at this adapter's listener.
     */
    @Override
    public void release() {
        if (adRef.get() != null && adRef.get().getAdMobRewardedAd() != null) {
            if (getListener() != null) {
                adRef.get().getAdMobRewardedAd().setFullScreenContentCallback(externalFullScreenListener);
            }
        }
        externalFullScreenListener = null;
        loadListener = null;
        fullScreenListener = null;
        externalLoadCallback = null;
        dismissed.set(false);
        cancelPendingTask();
        super.release();
    }

    @Override
    public void reset() {
        super.reset();
        // Fetches the AdMob rewarded config again after the base reset.
        initMediationManager();
    }

    @Override
    public void registerListeners() {
        // The event payload is cast to Boolean, but onBlockingOnDisplay ignores its value.
        eventListeners.add(new EventData(AdEvent.ON_AD_BLOCKING_ON_DISPLAY, (blocked) -> onBlockingOnDisplay((Boolean) blocked)));
    }

    @Nullable
    @Override
    public Object createAdObject() {
        return getLoadListener();
    }

    @Override
    public void onLoadAd() {
    }

    @Nullable
    @Override
    public Object getLoadListener() {
        return loadListener;
    }

    /**
     * The adUnitId and listener arguments are unused. this.adUnitId is updated from the ad when
     * one exists, and otherwise keeps its previous value.
     */
    @NonNull
    public MediatorExtraData createAdInfo(AHAdMobRewardedAd scopedAd, String adUnitId, Object listener) {
        RewardedAd rewardedAd = scopedAd.getAdMobRewardedAd();
        if (rewardedAd != null) {
            this.adUnitId = rewardedAd.getAdUnitId();
        }
        return new MediatorExtraData(AdSdk.ADMOB, rewardedAd, AdFormat.REWARDED, this.adUnitId);
    }

    public final void onRewardedAdLoaded(@NonNull RewardedAd loadedAd) {
        // flushPending runs even if the app's onAdLoaded throws. In that case the exception
        // propagates, and the wrapper is not given the ad below. onResume runs only when an app
        // callback exists.
        try {
            if (externalLoadCallback != null) {
                externalLoadCallback.onAdLoaded(loadedAd);
                onResume();
            }
        } finally {
            if (callbacks != null) callbacks.flushPending();
        }
        if (adRef.get() != null) {
            adRef.get().setRewardedAd(loadedAd);
        }
    }

    // Closes the ad on the main thread when it gets blocked on display
    public final Unit onBlockingOnDisplay(boolean blocked) {
        try {
            MainThreadExecutor.runOnMainThread(() -> {
                notifyDismissed();
                return Unit.INSTANCE;
            });
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return Unit.INSTANCE;
    }

}
