/*
 * Drives a GAM rewarded ad through load, verification and display for the mediation layer.
 * Construction fetches the GAM rewarded config from AdRegistry, takes the app's
 * RewardedAdLoadCallback from the params, and starts the load cycle. The SDK reports into
 * adLoadCallback, whose onAdLoaded resets the loader and passes the ad to onAdReady. onAdReady
 * either posts a blocked task or stores the ad, derives the mediated network's name and queues an
 * AdResultTask paired with a LoadListener. Later steps, reached through the static entry points,
 * forward the load to the app, build the paid-event forwarder and install GamFullScreenListener on
 * show. release restores the app's callback and clears the references.
 */
package p.haeg.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.gam.rewarded.AHGamRewardedAd;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;

import unnamed.AdResultTask;
import unnamed.BlockingHandler;
import unnamed.FullScreenTask;
import unnamed.LoadListener;
import unnamed.ActionTask;
import unnamed.PendingAdTask;
import unnamed.ResultTask;

public class GamRewardedAdLoader extends AbstractAdHandler<AHGamRewardedAd> {


    /**
     * Set by loadAdapter, both in the constructor and again in onInitialize.
     */
    public GamRewardedConfig adapter;
    /**
     * The app's own callback, read off the ad in handleAdLoad before onShowAd replaces it with
     * fullScreenListener. GamFullScreenListener forwards to it, and release puts it back on the
     * ad.
     */
    public FullScreenContentCallback fullScreenCallback;
    /**
     * One dismissal per ad. The flag is cleared in onAdReady for each new ad and again in release.
     */
    public final AtomicBoolean dismissedFlag = new AtomicBoolean(false);
    /**
     * The app's callback taken from the params. It receives load failures directly, and successful
     * loads through handleAdLoad or notifyBlocked.
     */
    public RewardedAdLoadCallback loadCallback;
    /**
     * Built by createCallbacks; releasePending releases it and sets it to null.
     */
    public PaidEventForwarder pendingTask = null;
    public GoogleRewardInterceptor rewardInterceptor;

    /**
     * Handed out by createAdObject and getAdLoadCallback as the SDK-facing load callback.
     */
    public RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
            super.onAdLoaded(rewardedAd);
            // resetAndRestart also clears rewardListener, so it is kept across the reset and block
            // reasons for this ad are still forwarded to that listener.
            BlockReasonListener savedRewardListener = rewardListener;
            resetAndRestart();
            rewardListener = savedRewardListener;
            onAdReady(rewardedAd);
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // Failures reach the app without any reset, unlike the success path.
            if (loadCallback != null) {
                loadCallback.onAdFailedToLoad(loadAdError);
            }
        }
    };

    /**
     * Receives block reasons through onBlockReasons. It stays null when the single-argument
     * constructor is used.
     */
    public BlockReasonListener rewardListener;
    public FullScreenContentCallback fullScreenListener = new GamFullScreenListener(this);

    public GamRewardedAdLoader(@NonNull MediationParams params, BlockReasonListener reward) {
        super(params);
        // Assigned before initLoadCallback, so it is already set when runLoadCycle starts.
        this.rewardListener = reward;
        initLoadCallback(params);
    }

    public GamRewardedAdLoader(@NonNull MediationParams params) {
        super(params);
        initLoadCallback(params);
    }

    private void dismissAdCallback() {
        // Goes through the same dismissal path as an SDK dismissal, including the dismissedFlag
        // check.
        fullScreenListener.onAdDismissedFullScreenContent();
    }

    /**
     * Tracks the response info and the ad, then loads the ad with the given string as its uuid. If
     * checkAdapter returns true, it stops before tryShow, the adId assignment and the listener
     * notification.
     */
    private void handleLoadedAdWithId(RewardedAd rewardedAd, String uuId) {
        if (adRef == null || adRef.get() == null) return;

        AHGamRewardedAd adRefAd = adRef.get();
        MediatorExtraData info = createMediatorExtraData(adRefAd, null, null);
        AdResponseTracker.trackResponseInfo(rewardedAd.getResponseInfo(), info);
        AdResponseTracker.trackAd(rewardedAd, info, uuId);
        loadAd(adRef.get().getGamRewardedAd(), info, uuId);
        if (checkAdapter(currentRequest, AdFormat.REWARDED)) return;
        AdListener2 obj = currentRequest.getCachedAd();
        tryShow(obj);

        // adId becomes null when the ad carries no response info.
        String id = rewardedAd.getResponseInfo() != null ? rewardedAd.getResponseInfo().getResponseId() : null;
        adId = id;

        if (getListener() != null) {
            getListener().onAdLoaded(currentRequest.getOrCreateReferent());
        }
    }

    @Override
    public void resetAndRestart() {
        super.resetAndRestart();
        // This extra clearing is why adLoadCallback saves and restores rewardListener around the
        // reset.
        rewardListener = null;
    }

    @Override
    public void onLoadAd() {
    }



    @Override
    public void onShowAd() {
        // fullScreenListener is installed only when there is an ad and a listener. Otherwise the
        // ad keeps its current callback.
        if (adRef.get() == null || adRef.get().getGamRewardedAd() == null)
            return;
        if (getListener() == null) return;
        adRef.get().getGamRewardedAd().setFullScreenContentCallback(fullScreenListener);
    }

    public final void releasePending() {
        // Safe to call repeatedly, since the field is set to null after the first release.
        if (pendingTask != null) {
            pendingTask.release();
            pendingTask = null;
        }
    }

    public final void loadAdapter() {
        this.adapter = (GamRewardedConfig) AdRegistry.getInstance().getConfig(AdSdk.GAM, AdFormat.REWARDED);
    }

    @Override
    public void onAdReady(@Nullable Object ad) {
        // These resets happen before the null check, so even a null ad clears the dismissal flag
        // and records the load time.
        dismissedFlag.set(false);
        callbacks.reset();
        markLoadTime();

        if (ad == null) return;

        RewardedAd rewardedAd = (RewardedAd) ad;
        DirectMediationAdNotVerifyReason reason = MibeFenInternal.instance.getDirectMediationNotVerifyReason();
        // The blocked path covers a missing holder as well as a reason. In the missing-holder
        // case, the reason passed to GamRewardedBlockedTask (code 28) can be null.
        if (adRef == null || adRef.get() == null || reason != null) {
            ClassChecker.postOnMain(new com.drateno.mas.network.GamRewardedBlockedTask(this, rewardedAd, reason, 28));
            return;
        }
        if (callbacks != null)
            callbacks.setEnabled(true);
        adRef.get().setRewardedAd(rewardedAd);

        // The first adapter that served without an error names the mediated network
        String mediatorName = null;
        // A null response info throws inside the try, is reported, and leaves mediatorName null.
        // Example: if the adapter responses are [A with an error, B without one], B's class name
        // is chosen.
        try {
            for (AdapterResponseInfo response : rewardedAd.getResponseInfo().getAdapterResponses()) {
                if (response.getAdError() == null && !TextUtils.isEmpty(response.getAdapterClassName())) {
                    mediatorName = response.getAdapterClassName();
                    break;
                }
            }
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
        // With no clean adapter response, the GAM SDK name is used.
        if (mediatorName == null) mediatorName = AdSdk.GAM.getName();

        // The ad and the mediator name travel in an AdResultTask (code 28), paired with a
        // LoadListener (code 9).
        AdLoadManager2.getInstance().loadWithListener(new AdTask(new AdResultTask(this, rewardedAd, mediatorName, 28)), new LoadListener(9, this, rewardedAd));
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        // Reassigns adapter, so a config registered after construction is picked up at this point.
        loadAdapter();
    }

    @Override
    public void registerListeners() {
        // Block events raised during display reach a BlockingHandler (code 4) bound to this
        // loader.
        eventListeners.add(new EventData(AdEvent.ON_AD_BLOCKING_ON_DISPLAY, new BlockingHandler(this, 4)));
    }

    @Nullable
    @Override
    public Object createAdObject() {
        return getAdLoadCallback();
    }

    @Nullable
    @Override
    public Object getAdLoadCallback() {
        return adLoadCallback;
    }

    @NonNull
    public MediatorExtraData createMediatorExtraData(AHGamRewardedAd adReference, String adUUID, Object ads) {
        // adReference is dereferenced, so it must not be null. adUnitId keeps its previous value
        // when the holder has no ad.
        RewardedAd adRefAd = adReference.getGamRewardedAd();
        if (adRefAd != null)
            adUnitId = adRefAd.getAdUnitId();
        return new MediatorExtraData(AdSdk.GAM, adRefAd, AdFormat.REWARDED, adUnitId);
    }

    @Override
    public void release() {
        // The app callback is put back only while adRef and fullScreenCallback are still set,
        // which is before super.release runs and the fields below are nulled.
        if (adRef.get() != null && adRef.get().getGamRewardedAd() != null) {
            if (getListener() != null) {
                adRef.get().getGamRewardedAd().setFullScreenContentCallback(fullScreenCallback);
            }
        }
        fullScreenCallback = null;
        adLoadCallback = null;
        fullScreenListener = null;
        dismissedFlag.set(false);
        super.release();
        loadCallback = null;
        rewardListener = null;
        releasePending();
    }

    private void notifyBlocked(RewardedAd rewardedAd, DirectMediationAdNotVerifyReason reason) {
        // The app still receives onAdLoaded on the blocked path. onAdNotVerified is reported only
        // when a reason exists and callbacks is set.
        if (loadCallback != null) {
            loadCallback.onAdLoaded(rewardedAd);
        }
        if (reason == null) return;
        AdVerificationTracker track = callbacks;
        if (track == null) return;
        track.onAdNotVerified(new AdBlockEvent(AdFormat.REWARDED, rewardedAd.getAdUnitId(), adRef != null ? adRef.get() : null, AdSdk.NONE, null, listener, reason));
    }

    private void reportAdEvent(RewardedAd rewardedAd, Object data) {
        // Posts a PendingAdTask (code 15) carrying the ad to the main thread.
        ClassChecker.postOnMain(new PendingAdTask(15, this, rewardedAd));
    }

    private void handleAdLoad(RewardedAd rewardedAd) {
        try {
            // onResume runs only when the app supplied a load callback.
            if (loadCallback != null) {
                loadCallback.onAdLoaded(rewardedAd);
                onResume();
            }
        } finally {
            // Pending callbacks are flushed even if the app's onAdLoaded throws.
            if (callbacks != null) {
                callbacks.flushPending();
            }
        }
        createCallbacks(rewardedAd);
        // Order matters here. The app's callback must be read before onShowAd installs
        // fullScreenListener, or it could no longer be read off the ad.
        fullScreenCallback = rewardedAd.getFullScreenContentCallback();
        onShowAd();
    }

    /**
     * Returns Unit so that tasks expecting a Kotlin Unit result can call it.
     */
    public static Unit setPaidListener(RewardedAd rewardedAd, OnPaidEventListener onPaidEventListener) {
        rewardedAd.setOnPaidEventListener(onPaidEventListener);
        return Unit.INSTANCE;
    }

    public final Unit notifyAdState(boolean bool) {
        try {
            // Runs a FullScreenTask (code 8) on the main thread. Failures are reported and never
            // rethrown to the caller.
            ClassChecker.runOnMain(new FullScreenTask(this, 8));
        } catch (Exception ex) {
            ErrorReporter.report(ex);
        }
        return Unit.INSTANCE;
    }

    @Override
    public Unit onBlockReasons(AdBlockReason[] reasons) {
        super.onBlockReasons(reasons);
        // Forwarded only after the base class has handled the reasons.
        if (rewardListener != null) {
            rewardListener.onAdBlocked(reasons);
        }
        return Unit.INSTANCE;
    }

    public final void initLoadCallback(MediationParams params) {
        // The config is loaded and the app callback captured before runLoadCycle, so the cycle
        // starts with both in place. A callback of a type other than RewardedAdLoadCallback fails
        // the cast, while null is accepted.
        loadAdapter();
        Object adRequest = params.getLoadCallback();
        loadCallback = (RewardedAdLoadCallback) adRequest;
        runLoadCycle();
    }

    public final void createCallbacks(RewardedAd rewardedAd) {
        // A null ad throws here, before any tasks are built.
        Objects.requireNonNull(rewardedAd);
        ActionTask paidEventTask = new ActionTask(rewardedAd, 15);
        ResultTask revenueTask = new ResultTask(rewardedAd, 1);
        // The scope and dispatcher captured here are the values at the moment this method is
        // called.
        CoroutineScope coroutineScope = scope;
        EventBus eventDispatcher = this.dispatcher;
        pendingTask = new PaidEventForwarder(paidEventTask, revenueTask, coroutineScope, eventDispatcher, null);
    }

    // Entry points through which the tasks in unnamed (and com.drateno.mas.network.GamRewardedBlockedTask) run this
    // loader's private steps.

    public static void dismissAdCallback(GamRewardedAdLoader loader) {
        loader.dismissAdCallback();
    }

    public static void handleLoadedAdWithId(GamRewardedAdLoader loader, RewardedAd rewardedAd, String mediatorName) {
        loader.handleLoadedAdWithId(rewardedAd, mediatorName);
    }

    public static void notifyBlocked(GamRewardedAdLoader loader, RewardedAd rewardedAd, DirectMediationAdNotVerifyReason reason) {
        loader.notifyBlocked(rewardedAd, reason);
    }

    public static void reportAdEvent(GamRewardedAdLoader loader, RewardedAd rewardedAd, Object data) {
        loader.reportAdEvent(rewardedAd, data);
    }

    public static void handleAdLoad(GamRewardedAdLoader loader, RewardedAd rewardedAd) {
        loader.handleAdLoad(rewardedAd);
    }
}
