/*
 * Runs the load-and-show cycle for a full-screen ad format by racing one waterfall adapter at a
 * time against all bidder adapters, then showing the highest-eCPM loaded result. loadAd gates the
 * request, builds both adapter lists from sorted ad ids, and stamps each adapter with a fresh
 * session id. Adapter callbacks then arrive through the handleAdapter* methods. A load cycle ends
 * when both the waterfall and bidder sides are done or a timeout timer fires; either way
 * getWinAdapterLogic picks the winner. Failures feed a retry counter that sets the retry delay
 * and, after enough failures, blocks further loads for the rest of the session.
 */
package com.drateno.mas.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasAnalyticsDedup;
import com.drateno.mas.analytics.Yodo1MasEventBuilder;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.network.Yodo1MasNetworkConnectivityChecker;
import com.drateno.mas.utils.Yodo1MasAdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import unnamed.AdQualityDispatchRunnable;
import unnamed.BroadcastManager;

public abstract class Yodo1MasFullScreenAd<A extends Yodo1MasAdAdapterBase> extends Yodo1MasAdBase {

    /**
     * Shown to the caller once recordLoadFailure has counted MAX_RETRY_COUNT failures and loadAd
     * starts refusing requests.
     */
    private static final String AD_SERVING_LIMITED_MESSAGE =
            "The ad serving is limited due to more than 20 consecutive failed requests during this session. Please relaunch the application to initiate the ad request again.";
    /**
     * Number of recorded load failures, with no success in between, after which isAdServingLimited
     * is set and stays set until a load succeeds.
     */
    private static final int MAX_RETRY_COUNT = 20;
    private static final int MAX_RETRY_DELAY_EXPONENT = 5;

    protected final String TAG = getClass().getSimpleName();
    /**
     * Bound to the main looper, so everything posted through it (timeout handling, failure
     * notifications) runs on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both lists are cleared and rebuilt on each loadAd that passes the early checks. They keep
     * their contents after reset(), and showAd uses that to tell whether any load was ever
     * configured.
     */
    protected final List<A> waterfallAdapters = new ArrayList<>();
    protected final List<A> bidderAdapters = new ArrayList<>();

    protected Activity activity;
    /**
     * Set only when a load cycle ends, from getWinAdapterLogic. It is read from other threads
     * through hasCachedAd, so it is volatile.
     */
    protected volatile A winAdapter;
    protected volatile boolean loadTriggered;
    protected volatile boolean isLoading;
    protected volatile boolean autoLoad;
    /**
     * Counts bidder responses, success or error, in the current cycle. When it equals
     * bidderAdapters.size(), the bidder side is done. It is incremented under synchronized(this)
     * because bidder callbacks may arrive on different threads.
     */
    protected volatile int bidderResponsedNum = 0;

    /**
     * Highest positive bidder eCPM seen so far in this cycle. Waterfall adapters whose eCPM does
     * not exceed it are not requested.
     */
    protected double bidderPrice;
    protected String adPlacement;
    protected boolean hasShow;
    protected boolean autoShow;
    /**
     * Once the timeout fires, this makes later adapter load callbacks be ignored, so a late
     * response cannot end the cycle a second time.
     */
    protected boolean isRequstTimeout;
    protected boolean isWaterfallAdRequestDone;
    protected boolean isBidderAdRequestDone;
    /**
     * Position of the waterfall adapter currently loading. It only advances on a waterfall load
     * error, so at most one waterfall request is in flight.
     */
    protected int curWaterfallIndex = 0;
    /**
     * Consecutive recorded failures. It sets the retry delay and the serving limit, and reset()
     * does not clear it, so it carries across load cycles.
     */
    protected int retryAttempt;
    protected boolean isAdServingLimited;

    @Nullable
    protected String lastLoadFailureReason;

    /**
     * When true, a failed load cycle counts toward the retry state and reports its failure after
     * the backoff delay instead of right away.
     */
    public boolean autoDelayIfLoadFail = true;

    private Timer timer;
    private TimerTask timeoutCheckTimerTask;
    /**
     * Bumped by every stopTimeoutTimer call. A timer task captures the value at creation and does
     * nothing if the value has changed by the time it fires. That stops stale timers from ending a
     * newer cycle.
     */
    private volatile int timeoutGeneration;

    /**
     * Registered only while the SDK is not yet initialized. It re-runs loadAd with the stored
     * activity on the first init broadcast, then unregisters itself. The autoLoad check makes it
     * ignore broadcasts after reset() has cancelled the deferred load.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (autoLoad) {
                loadAd(activity);
                autoLoad = false;
                BroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }
    };

    @NonNull
    public abstract Yodo1Mas.AdType getAdType();

    /**
     * Must route the adapter's callbacks back into the handleAdapter* methods. It is called on
     * every adapter before that adapter is put in either list.
     */
    public abstract void setAdapterCallback(A adapter);

    /**
     * Stamps the adapter with the current session id. isAdapterInCurrentLoadSession later compares
     * that id to reject callbacks from earlier cycles.
     */
    public abstract void setAdapterSessionId(A adapter, String sessionId);

    /**
     * Decides which list an adapter joins. Bidders all load in parallel, while waterfall adapters
     * load one after another.
     */
    public abstract boolean isAdapterBidder(A adapter);

    public abstract void loadAdapter(A adapter, Activity activity);

    public abstract void showAdapter(A adapter, Activity activity);

    public abstract boolean isAdapterLoaded(A adapter);

    public abstract void notifyListenerLoaded();

    public abstract void notifyListenerLoadFailed(Yodo1MasError error);

    public abstract void notifyListenerOpened();

    public abstract void notifyListenerShowFailed(Yodo1MasError error);

    public abstract void notifyListenerClosed();

    public abstract void notifyListenerClicked();

    @Nullable
    public abstract List<Yodo1MasAdapterBase> getNetworkAdapters();

    @NonNull
    public abstract List<Yodo1MasAdapterBase.AdId> getAdIds(Yodo1MasAdapterBase adapter);

    /**
     * Returning null drops this ad id from the cycle without error. If every id is dropped, the
     * load is denied as NoAdConfig.
     */
    @Nullable
    public abstract A createFormatAdapter(Yodo1MasAdapterBase adapter, Yodo1MasAdapterBase.AdId adId);

    /**
     * A value of zero or less starts no timeout timer, so the cycle ends only when every adapter
     * has responded.
     */
    public abstract long getTimeoutMs();

    /**
     * reset() runs first so a pending init receiver is unregistered while activity is still set.
     * Then the timer is stopped and every adapter from the last built lists is destroyed.
     */
    public void destroy() {
        reset();
        stopTimeoutTimer();
        for (A adapter : waterfallAdapters) {
            adapter.destroy();
        }
        for (A adapter : bidderAdapters) {
            adapter.destroy();
        }
    }

    public boolean hasCachedAd() {
        return winAdapter != null && isAdapterLoaded(winAdapter);
    }

    /**
     * Same answer as hasCachedAd, but also emits an adReadyChecked analytics event, subject to
     * dedup.
     */
    public boolean isLoaded() {
        boolean hasCached = hasCachedAd();
        trackAdReadyChecked(hasCached);
        return hasCached;
    }

    @Nullable
    public String onPreLoadCheck() {
        return null;
    }

    public void onAdOpened(A winAdapter) {
    }

    @Nullable
    public String onPreShowCheck() {
        return null;
    }

    /**
     * Checks run in a fixed order: thread, serving limit, load in progress, cached ad, SDK init,
     * adapters, the subclass pre-load check, then connectivity. An earlier refusal hides later
     * causes. Only the path that reaches the connectivity callback actually requests ads. Each
     * refusal is tracked with its deny reason.
     */
    public void loadAd(@NonNull Activity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Yodo1MasLog.e(TAG, "loadAd must be called on the main UI thread.");
            return;
        }

        loadTriggered = true;
        boolean hasCached = hasCachedAd();

        // The limit is checked before the cached-ad shortcut, so a limited session is refused even
        // if an ad is still cached.
        if (isAdServingLimited) {
            Yodo1MasLog.w(TAG, "loadAd denied — " + AD_SERVING_LIMITED_MESSAGE);
            trackAdLoadCalledIfNeeded(hasCached, false, "AdServingLimited");
            scheduleFailWithDenyReason("AdServingLimited", loadErrorForDenyReason("AdServingLimited"));
            return;
        }

        if (isLoading) {
            Yodo1MasLog.w(TAG, "loadAd denied — Loading: a load is already in progress");
            trackAdLoadCalledIfNeeded(hasCached, false, "Loading");
            return;
        }

        if (hasCached) {
            Yodo1MasLog.d(TAG, "loadAd skipped — SkipDueToCachedAd: cached ad ready, notifying delegate");
            // The listener hears about the cached ad only when the dedup check lets the
            // adLoadCalled event through, so repeated calls may not notify again.
            if (trackAdLoadCalledIfNeeded(hasCached, false, "SkipDueToCachedAd")) {
                notifyListenerLoaded();
            }
            if (autoShow) {
                autoShow = false;
                showAd(activity, adPlacement);
            }
            return;
        }

        this.activity = activity;

        // A load before SDK init is only deferred. The broadcast receiver replays it later with
        // the activity stored just above.
        if (!Yodo1MasHelper.getInstance().isInit()) {
            Yodo1MasLog.d(TAG, "loadAd deferred — SdkNotReady: SDK not ready, will retry on init completion");
            trackAdLoadCalledIfNeeded(hasCached, false, "SdkNotReady");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_sdk_initialized");
            BroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);
            autoLoad = true;
            return;
        }

        autoLoad = false;
        // Sets isLoading to true before any adapter checks. From here, further loadAd calls are
        // refused as Loading until a reset or handleAdLoadedEvent clears the flag.
        resetLoadCycleState();

        List<Yodo1MasAdapterBase> adapterList = getNetworkAdapters();
        if (adapterList == null || adapterList.isEmpty()) {
            handleLoadDenyFailure(hasCached, "NoAdapter");
            return;
        }

        String preLoadError = onPreLoadCheck();
        if (preLoadError != null) {
            handleLoadDenyFailure(hasCached, preLoadError);
            return;
        }

        ArrayList<Yodo1MasAdapterBase.AdId> adIds = new ArrayList<>();
        for (Yodo1MasAdapterBase adapter : adapterList) {
            adIds.addAll(getAdIds(adapter));
        }
        // Sorting the ad ids fixes the waterfall order, so curWaterfallIndex 0 is the first id in
        // AdId's natural ordering.
        Collections.sort(adIds);

        waterfallAdapters.clear();
        bidderAdapters.clear();

        for (Yodo1MasAdapterBase.AdId adId : adIds) {
            Yodo1MasAdapterBase networkAdapter = Yodo1MasHelper.getInstance().getAdapter(adId.networkName);
            // Ids whose network has no registered adapter are skipped silently.
            if (networkAdapter == null) continue;
            A formatAdapter = createFormatAdapter(networkAdapter, adId);
            if (formatAdapter == null) continue;

            setAdapterCallback(formatAdapter);
            if (isAdapterBidder(formatAdapter)) {
                bidderAdapters.add(formatAdapter);
            } else {
                waterfallAdapters.add(formatAdapter);
            }
        }

        if (waterfallAdapters.isEmpty() && bidderAdapters.isEmpty()) {
            handleLoadDenyFailure(hasCached, "NoAdConfig");
            return;
        }

        Yodo1MasLog.d(TAG, "loadAd — all pre-checks passed, checking connectivity");

        // These must be cleared before any adapter is requested. Otherwise a timeout flag or
        // counters from the last cycle would discard or miscount the new callbacks.
        isRequstTimeout = false;
        curWaterfallIndex = 0;
        bidderResponsedNum = 0;

        Yodo1MasNetworkConnectivityChecker.getInstance().check(activity, netStatus -> {
            // Only "unreachable" aborts the load. A "timeout" result from the connectivity check
            // still goes on to request ads.
            if ("unreachable".equals(netStatus)) {
                Yodo1MasLog.w(TAG, "loadAd aborted — no network available");
                handleLoadDenyFailure(hasCached, "NoNetwork");
                return;
            }
            if ("timeout".equals(netStatus)) {
                Yodo1MasLog.d(TAG, "connectivity check timed out, proceeding anyway");
            }

            // The session id is created only once the network check passes, so callbacks from
            // adapters stamped in an earlier cycle fail the session comparison.
            adSessionId = UUID.randomUUID().toString();
            trackAdLoadCalledIfNeeded(hasCached, true, null);
            initAdRequestTrackData(getAdType(), adSessionId);
            if (adRequestTrackData != null) {
                adRequestTrackData.networkConnectivity = netStatus;
            }

            // An empty side counts as done from the start. Otherwise a format with only bidders,
            // or only waterfall adapters, would never finish.
            isWaterfallAdRequestDone = waterfallAdapters.size() == 0;
            isBidderAdRequestDone = bidderAdapters.size() == 0;

            long timeoutMillis = getTimeoutMs();
            if (timeoutMillis > 0) {
                startTimeoutTimer(timeoutMillis);
            }

            // Only the first waterfall adapter is requested here. Later ones are started from
            // handleAdapterLoadError as each one fails.
            if (waterfallAdapters.size() > 0) {
                A adapter = waterfallAdapters.get(curWaterfallIndex);
                if (adapter != null) {
                    requestLoadOnAdapter(adapter, activity);
                }
            }

            for (A adapter : bidderAdapters) {
                if (adapter != null) {
                    requestLoadOnAdapter(adapter, activity);
                }
            }
        });
    }

    public void onAdRewardEarned(A adapter) {

    }

    public void onAdPayRevenue(A winAdapter) {

    }

    public void onAdClosed(A adapter) {

    }

    public void onShowSuccess() {

    }

    /**
     * Decides from the winning adapter's advertCode whether the revenue callback fires before
     * showAdapter instead of being left to the adapter.
     */
    public boolean shouldCallbackPayRevenueBeforeShow(A winAdapter) {
        return Yodo1MasAdUtil.shouldCallbackPayRevenueBeforeShow(winAdapter.advertCode);
    }

    /**
     * A pre-show refusal notifies the listener with error -600201. The no-lists and not-loaded
     * cases are only tracked as NoCachedAd and give the listener no callback.
     */
    public void showAd(@NonNull Activity activity, @Nullable String placement, @Nullable String customData) {
        boolean hasCached = hasCachedAd();
        String preShowError = onPreShowCheck();
        if (preShowError != null) {
            trackAdShowCalled(hasCached, false, preShowError);
            notifyListenerShowFailed(new Yodo1MasError(-600201, TAG + ":{Ad show denied: " + preShowError + "}"));
            return;
        }
        if (waterfallAdapters.isEmpty() && bidderAdapters.isEmpty()) {
            trackAdShowCalled(false, false, "NoCachedAd");
            return;
        }
        this.adPlacement = placement;
        this.activity = activity;
        if (winAdapter != null && isAdapterLoaded(winAdapter)) {
            winAdapter.placement = adPlacement;
            winAdapter.customData = customData;

            trackAdShowCalled(true, true, null);
            if (shouldCallbackPayRevenueBeforeShow(winAdapter)) {
                winAdapter.callbackPayRevenue();
            }

            showAdapter(winAdapter, activity);
            // With hasShow set, handleAdapterLoad ignores late load callbacks while this ad is on
            // screen.
            hasShow = true;
            onShowSuccess();
        } else {
            trackAdShowCalled(false, false, "NoCachedAd");
        }
    }

    public void showAd(@NonNull Activity activity) {
        showAd(activity, null, null);
    }

    public void showAd(@NonNull Activity activity, @Nullable String placement) {
        showAd(activity, placement, null);
    }

    @Deprecated
    public void loadAndShowAd(@NonNull Activity activity) {
        loadAndShowAd(activity, null);
    }

    /**
     * Stores the placement and sets autoShow, so the ad is shown from checkAdRequestProcess once
     * loaded, or straight away if loadAd finds a cached ad.
     */
    @Deprecated
    public void loadAndShowAd(@NonNull Activity activity, @Nullable String placement) {
        this.adPlacement = placement;
        autoShow = true;
        loadAd(activity);
    }

    /**
     * Clears per-cycle flags and the winner, but keeps both adapter lists, isRequstTimeout,
     * retryAttempt and isAdServingLimited. The receiver is unregistered only while a deferred load
     * is pending, and any error from that is ignored.
     */
    public void reset() {
        if (autoLoad && activity != null) {
            try {
                BroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
            } catch (Exception ignored) {
            }
        }
        loadTriggered = false;
        isLoading = false;
        autoLoad = false;
        hasShow = false;
        autoShow = false;

        curWaterfallIndex = 0;
        bidderResponsedNum = 0;
        isWaterfallAdRequestDone = false;
        isBidderAdRequestDone = false;
        winAdapter = null;
        bidderPrice = 0;
        adSessionId = null;
    }

    /**
     * The caller passes the already-advanced index, which must be in range. The next adapter is
     * loaded on the main thread: directly if already there, otherwise through a runnable posted to
     * the activity's UI thread. With no activity off the main thread, nothing is requested.
     */
    public void nextNetworkAdapterLoad(int currentWaterfallIndex) {
        if (waterfallAdapters.size() == 0) {
            return;
        }
        A nextAdapter = waterfallAdapters.get(currentWaterfallIndex);
        if (nextAdapter != null) {
            // Skip the next waterfall adapter if its eCPM does not beat the bidder price
            double nextEcpm = nextAdapter.getEcpm();
            // For example, with bidderPrice 2.5 and a next eCPM of 2.0, the waterfall is marked
            // done without a request. Every later waterfall entry is skipped with it, since the
            // rest are never tried.
            if (bidderPrice > 0 && nextEcpm <= bidderPrice) {
                isWaterfallAdRequestDone = true;
                return;
            }
            if (!isRequstTimeout) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    requestLoadOnAdapter(nextAdapter, activity);
                } else if (null != activity) {
                    activity.runOnUiThread(new AdQualityDispatchRunnable(15, this, nextAdapter));
                }
            }
        }
    }

    /**
     * Runs after every counted adapter callback but acts only when both sides are done. It then
     * stops the timer and picks the winner. With no winner, the failure goes either through the
     * backoff path or straight to the listener, depending on autoDelayIfLoadFail.
     */
    private void checkAdRequestProcess(Yodo1MasAdRequestResultInfo requestResultInfo) {
        updateAdRequestTrackData(requestResultInfo);
        if (isWaterfallAdRequestDone && isBidderAdRequestDone) {
            stopTimeoutTimer();

            winAdapter = getWinAdapterLogic(bidderAdapters, waterfallAdapters);
            if (winAdapter != null) {
                handleAdLoadedEvent();
                if (autoShow) {
                    if (activity != null) {
                        showAd(activity, adPlacement);
                    }
                    autoShow = false;
                }
            } else {
                if (autoDelayIfLoadFail) {
                    Yodo1MasError error = new Yodo1MasError(-600202, "Ad load failed");
                    delayHandleAdFailedToLoadEvent(winAdapter, error);
                } else {
                    Yodo1MasError error = new Yodo1MasError(-600202, "Ad load failed");
                    handleAdFailedToLoadEvent(winAdapter, error);
                }
            }
        }
    }

    /**
     * The delay is 2 raised to retryAttempt, capped at an exponent of 5: 0 attempts give 1 s, 3
     * give 8 s, and 7 or more give 32 s.
     */
    private long currentRetryDelayMs() {
        long delaySec = (long) Math.pow(2, Math.min(5, retryAttempt));
        return TimeUnit.SECONDS.toMillis(delaySec);
    }

    /**
     * Zero or negative prices are ignored, so bidderPrice stays 0 and does not filter the
     * waterfall until a bidder reports a positive eCPM.
     */
    private void updateBidderPrice(double price) {
        if (price <= 0) {
            return;
        }
        if (price > bidderPrice) {
            bidderPrice = price;
        }
    }

    /**
     * The order matters. Late loads after a show, after the timeout, or from another session are
     * dropped before any counter changes. A waterfall success marks that side done at once, so no
     * further waterfall adapter is requested in this cycle.
     */
    public void handleAdapterLoad(A adapter) {
        if (hasShow) {
            return;
        }
        if (isRequstTimeout) {
            logIgnoredAdapterCallback(adapter, true, null, "load timed out first");
            return;
        }
        if (!isAdapterInCurrentLoadSession(adapter)) {
            logIgnoredAdapterCallback(adapter, true, null, "adSession mismatch");
            return;
        }
        if (isAdapterBidder(adapter)) {
            synchronized (this) {
                bidderResponsedNum++;
                if (bidderResponsedNum == bidderAdapters.size()) {
                    isBidderAdRequestDone = true;
                }
                updateBidderPrice(adapter.getEcpm());
            }
        } else {
            isWaterfallAdRequestDone = true;
        }
        checkAdRequestProcess(adapter.adRequestResult);
    }

    /**
     * A bidder error only counts as a response. A waterfall error advances to the next adapter.
     * Past the last index, or when bidderPrice filters the next one out, the waterfall side is
     * done.
     */
    public void handleAdapterLoadError(A adapter, final Yodo1MasError error) {
        if (isRequstTimeout) {
            logIgnoredAdapterCallback(adapter, false, error, "load timed out first");
            return;
        }
        if (!isAdapterInCurrentLoadSession(adapter)) {
            logIgnoredAdapterCallback(adapter, false, error, "adSession mismatch");
            return;
        }
        if (isAdapterBidder(adapter)) {
            synchronized (this) {
                bidderResponsedNum++;
                if (bidderResponsedNum == bidderAdapters.size()) {
                    isBidderAdRequestDone = true;
                }
            }
        } else {
            curWaterfallIndex++;
            if (curWaterfallIndex <= waterfallAdapters.size() - 1) {
                nextNetworkAdapterLoad(curWaterfallIndex);
            } else {
                isWaterfallAdRequestDone = true;
            }
        }
        checkAdRequestProcess(adapter.adRequestResult);
    }

    /**
     * reset() runs before the listener is told, so a load started from the callback sees a clean
     * state.
     */
    public void handleAdapterShowError(Yodo1MasError error) {
        reset();
        notifyListenerShowFailed(error);
        Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
    }

    public void handleAdapterOpened(A adapter) {
        notifyListenerOpened();
        Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, true);
        onAdOpened(adapter);
    }

    public void handleAdapterClosed(A adapter) {
        reset();
        notifyListenerClosed();
        Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        onAdClosed(adapter);
    }

    /**
     * Clicks are accepted from the winning adapter. Before a winner is chosen, they are accepted
     * from any adapter in the current session. The listener is notified on the activity's UI
     * thread, or on the calling thread when no activity is held.
     */
    public void handleAdapterClicked(A adapter) {
        if (adapter == null) {
            return;
        }
        if (winAdapter != null && adapter != winAdapter) {
            logIgnoredAdapterCallback(adapter, true, null, "click from non-showing adapter");
            return;
        }
        if (winAdapter == null && !isAdapterInCurrentLoadSession(adapter)) {
            logIgnoredAdapterCallback(adapter, true, null, "click adSession mismatch");
            return;
        }
        Runnable run = new ListenerDispatchRunnable(this, 1);
        if (activity != null) {
            activity.runOnUiThread(run);
        } else {
            run.run();
        }
    }

    public void handleAdapterRewardEarned(A adapter) {
        onAdRewardEarned(adapter);
    }

    public void handleAdapterPayRevenue(A adapter) {
        onAdPayRevenue(adapter);
    }

    /**
     * A missing id on either side counts as a mismatch, so adapters never stamped with a session
     * id are always rejected.
     */
    private boolean isAdapterInCurrentLoadSession(A adapter) {
        if (adapter == null || TextUtils.isEmpty(adSessionId) || TextUtils.isEmpty(adapter.adSessionId)) {
            return false;
        }
        return TextUtils.equals(adSessionId, adapter.adSessionId);
    }

    private void logIgnoredAdapterCallback(A adapter, boolean hasShowValue, @Nullable Yodo1MasError error, String reason) {
        String adapterName = adapter != null ? adapter.getClass().getSimpleName() : "(null)";
        String unit = adapter != null && adapter.getAdUnitId() != null ? adapter.getAdUnitId() : "(nil)";
        String sess = adSessionId != null ? adSessionId : "(nil)";
        String adapterSess = adapter != null && adapter.adSessionId != null ? adapter.adSessionId : "(nil)";
        String err = error != null ? String.valueOf(error.getCode()) : "nil";
        Yodo1MasLog.d(TAG, TAG + ": ignoring adapter callback — " + reason + " (adapter="
                + adapterName + " unit=" + unit + " formatSession=" + sess
                + " adapterSession=" + adapterSess + " success=" + hasShowValue + " err=" + err + ")");
    }

    private void handleAdFailedToLoadEvent(A adapter, final Yodo1MasError error) {
        trackAdRequestV2(adapter, error);
        handleAdFailedToLoadEventNoTrack(error);
    }

    /**
     * The failure is tracked and recorded at once, and the listener is notified only after the
     * backoff. For example, the first failure raises retryAttempt from 0 to 1, so the notification
     * waits 2 s.
     */
    private void delayHandleAdFailedToLoadEvent(A adapter, final Yodo1MasError error) {
        trackAdRequestV2(adapter, error);
        recordLoadFailure();
        Runnable runnable = new ErrorDispatchRunnable(this, error, 2);
        handler.postDelayed(runnable, currentRetryDelayMs());
    }

    private void handleLoadFailedNotify(final Yodo1MasError error) {
        notifyListenerLoadFailed(error);
    }

    /**
     * The reason is kept in lastLoadFailureReason so later ready checks can report why no ad is
     * cached.
     */
    private void handleLoadDenyFailure(boolean cachedAdAvailable, @NonNull String denyReason) {
        logLoadDenied(denyReason);
        lastLoadFailureReason = denyReason;
        trackAdLoadCalledIfNeeded(cachedAdAvailable, false, denyReason);
        Yodo1MasError error = loadErrorForDenyReason(denyReason);
        if (error != null) {
            scheduleFailWithDenyReason(denyReason, error);
        }
    }

    /**
     * Deny reasons map to error codes. Any reason not matched here, such as a custom string from
     * onPreLoadCheck, becomes -600202 with the reason in the message.
     */
    @NonNull
    private Yodo1MasError loadErrorForDenyReason(@NonNull String denyReason) {
        if ("AdServingLimited".equals(denyReason)) {
            return new Yodo1MasError(-600206, AD_SERVING_LIMITED_MESSAGE);
        }
        if ("NoAdapter".equals(denyReason)) {
            return new Yodo1MasError(-600001, "ad adapters is null");
        }
        if ("NoAdConfig".equals(denyReason)) {
            return new Yodo1MasError(-600001,
                    "Ad config error. Please clear the config cache or contact MAS support team to update it.");
        }
        if ("DailyCapped".equals(denyReason) || "FrequencyCapped".equals(denyReason)) {
            return new Yodo1MasError(-600205,
                    "Ad requests are blocked by MAS capping/pacing feature");
        }
        if ("NoNetwork".equals(denyReason)) {
            return new Yodo1MasError(-100000, "No network available");
        }
        return new Yodo1MasError(-600202, "Ad load denied: " + denyReason);
    }

    private void logLoadDenied(@NonNull String denyReason) {
        String session = adSessionId != null ? adSessionId : "(nil)";
        Yodo1MasLog.w(TAG, "loadAd denied — " + denyReason + " (session=" + session + ")");
    }

    /**
     * Runs on the Timer thread. It drops stale generations, stops the timer if no load is running,
     * and otherwise moves the work to the main thread, where the state is checked again.
     */
    private void handleTimeout(int generation) {
        if (generation != timeoutGeneration) {
            return;
        }
        if (!isLoading) {
            stopTimeoutTimer();
            return;
        }

        Runnable timeoutRunnable = new DispatchRunnable(this, generation, 2);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            timeoutRunnable.run();
        } else {
            handler.post(timeoutRunnable);
        }
    }

    /**
     * The generation and isLoading are checked again because the cycle may have ended between the
     * post and this run. The winner is chosen from whatever has loaded so far, so a partly
     * finished waterfall can still produce an ad.
     */
    private void handleTimeoutOnUi(int generation) {
        if (generation != timeoutGeneration || !isLoading) {
            return;
        }
        isRequstTimeout = true;
        stopTimeoutTimer();
        winAdapter = getWinAdapterLogic(bidderAdapters, waterfallAdapters);
        if (winAdapter != null) {
            handleAdLoadedEvent();
        } else {
            handleAdFailedToLoadEvent(winAdapter, new Yodo1MasError(-600202, "Ad load timeout"));
        }
    }

    /**
     * Stopping first bumps the generation. For example, at generation 4 the stop makes it 5 and
     * the new task captures 5. A later stop makes it 6, so this task returns without acting if it
     * still fires.
     */
    private void startTimeoutTimer(long timeoutMs) {
        stopTimeoutTimer();
        final int generation = timeoutGeneration;

        timeoutCheckTimerTask = new TimerTask() {
            @Override
            public void run() {
                handleTimeout(generation);
            }
        };
        timer = new Timer("mas-fullscreen-load-timeout");
        timer.schedule(timeoutCheckTimerTask, timeoutMs);
    }

    private void stopTimeoutTimer() {
        timeoutGeneration++;
        if (timeoutCheckTimerTask != null) {
            timeoutCheckTimerTask.cancel();
            timeoutCheckTimerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Loaded bidders are added before loaded waterfall adapters. The list is then sorted by eCPM,
     * highest first, and the stable sort keeps bidders ahead on ties. With eCPMs 3, 5 and 1, the
     * winner is 5. The losers 3 and 1 are told the winner's 5, and the winner is told the
     * runner-up's 3. A single loaded adapter wins with no win or loss notices.
     */
    private A getWinAdapterLogic(List<A> bidderAdapterList, List<A> waterfallAdapterList) {
        List<A> combinedAdapterList = new ArrayList<>();
        for (A adapterProxy : bidderAdapterList) {
            if (adapterProxy != null && isAdapterLoaded(adapterProxy)) {
                combinedAdapterList.add(adapterProxy);
            }
        }
        for (A adapterProxy : waterfallAdapterList) {
            if (adapterProxy != null && isAdapterLoaded(adapterProxy)) {
                combinedAdapterList.add(adapterProxy);
            }
        }

        A winAdapter = null;
        A lostAdapter = null;

        if (combinedAdapterList.size() > 1) {
            Collections.sort(combinedAdapterList, Yodo1MasFullScreenAd::compareByEcpm);
            winAdapter = combinedAdapterList.get(0);
            if (combinedAdapterList.size() > 1) {
                lostAdapter = combinedAdapterList.get(1);
            }
            for (int i = 1; i < combinedAdapterList.size(); i++) {
                A adapter = combinedAdapterList.get(i);
                adapter.notifyLoss(winAdapter.getEcpm(), winAdapter.advertCode, 102);
            }
        } else if (combinedAdapterList.size() == 1) {
            winAdapter = combinedAdapterList.get(0);
        }

        if (lostAdapter != null) {
            winAdapter.notifyWin(lostAdapter.getEcpm(), lostAdapter.advertCode);
        }

        return winAdapter;
    }

    /**
     * The arguments are reversed so that Double.compare gives a descending order.
     */
    private static int compareByEcpm(Yodo1MasAdAdapterBase o1, Yodo1MasAdAdapterBase o2) {
        return Double.compare(o2.getEcpm(), o1.getEcpm());
    }

    /**
     * Static entry points that take the ad instance and forward to the matching private instance
     * method.
     */
    public static void handleLoadFailedNotify(Yodo1MasFullScreenAd fullScreenAd, Yodo1MasError error) {
        fullScreenAd.handleLoadFailedNotify(error);
    }

    public static void handleTimeout(Yodo1MasFullScreenAd fullScreenAd, int generation) {
        fullScreenAd.handleTimeoutOnUi(generation);
    }

    public static void handleDelayedLoadFailed(Yodo1MasFullScreenAd fullScreenAd, Yodo1MasError error) {
        fullScreenAd.handleDelayedLoadFailed(error);
    }

    public static void handleDenyFailed(Yodo1MasFullScreenAd fullScreenAd, Yodo1MasError error) {
        fullScreenAd.handleDenyFailed(error);
    }

    public static void requestNextNetworkAdapterLoad(Yodo1MasFullScreenAd fullScreenAd, Yodo1MasAdAdapterBase adapter) {
        fullScreenAd.requestNextAdapterLoad(adapter);
    }

    private void handleDelayedLoadFailed(Yodo1MasError error) {
        handleAdFailedToLoadEventNoTrack(error);
    }

    private void requestNextAdapterLoad(Yodo1MasAdAdapterBase adapter) {
        requestLoadOnAdapter((A) adapter, activity);
    }

    private void handleDenyFailed(Yodo1MasError error) {
        handleAdFailedToLoadEventNoTrack(error);
    }

    /**
     * Stops the timer and resets before notifying, so the cycle is fully ended before the failure
     * reaches the listener. The notification is posted to the main-thread handler.
     */
    private void handleAdFailedToLoadEventNoTrack(final Yodo1MasError error) {
        stopTimeoutTimer();
        reset();

        handler.post(new ErrorDispatchRunnable(this, error, 1));
    }

    /**
     * Counted reasons raise retryAttempt before the delay is computed. Other reasons, including
     * AdServingLimited, use the current count, so a session that is already limited does not keep
     * raising the counter.
     */
    private void scheduleFailWithDenyReason(@Nullable String denyReason, Yodo1MasError error) {
        if (shouldRecordFailureForDenyReason(denyReason)) {
            recordLoadFailure();
        }
        handler.postDelayed(new ErrorDispatchRunnable(this, error, 0), currentRetryDelayMs());
    }

    private boolean shouldRecordFailureForDenyReason(@Nullable String denyReason) {
        return "NoAdapter".equals(denyReason)
                || "NoAdConfig".equals(denyReason)
                || "NoNetwork".equals(denyReason)
                || "DailyCapped".equals(denyReason)
                || "FrequencyCapped".equals(denyReason);
    }

    /**
     * A success clears the retry count and the serving limit. Off the main thread, the listener is
     * notified only if an activity is held to post to.
     */
    private void handleAdLoadedEvent() {
        recordLoadSuccess();
        isLoading = false;
        trackAdRequestV2(winAdapter, null);
        stopTimeoutTimer();

        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListenerLoaded();
        } else {
            if (null != activity) {
                activity.runOnUiThread(new ListenerDispatchRunnable(this, 0));
            }
        }
    }

    private void recordLoadSuccess() {
        retryAttempt = 0;
        isAdServingLimited = false;
    }

    private void recordLoadFailure() {
        retryAttempt++;
        if (retryAttempt >= MAX_RETRY_COUNT) {
            isAdServingLimited = true;
        }
    }

    private void resetLoadCycleState() {
        lastLoadFailureReason = null;
        isLoading = true;
        adSessionId = null;
    }

    /**
     * Stamps the session before loading, so any callback from this request can be matched to the
     * current cycle.
     */
    public void requestLoadOnAdapter(A adapter, Activity activity) {
        setAdapterSessionId(adapter, adSessionId);
        loadAdapter(adapter, activity);
    }

    /**
     * Returns whether the event was actually tracked. loadAd uses this to decide whether to notify
     * the listener about an already cached ad.
     */
    private boolean trackAdLoadCalledIfNeeded(boolean hasCachedAd, boolean isRequestTriggered,
                                              @Nullable String denyReason) {
        if (!Yodo1MasAnalyticsDedup.shouldTrackAdLoadCalled(getAdType(), adSessionId, denyReason)) {
            return false;
        }
        trackAdLoadCalled(hasCachedAd, isRequestTriggered, denyReason);
        return true;
    }

    private void trackAdLoadCalled(boolean hasCachedAd, boolean isRequestTriggered,
                                   @Nullable String denyReason) {
        try {
            Yodo1MasEventBuilder.create("adLoadCalled")
                    .setString("adType", getAdType().getName())
                    .setString("adSessionId", adSessionId)
                    .setBool("hasCachedAd", hasCachedAd)
                    .setBool("isRequestTriggered", isRequestTriggered)
                    .setString("denyReason", denyReason)
                    .track();
        } catch (Exception e) {
            Yodo1MasLog.e(TAG, "trackAdLoadCalled error: " + e.getMessage());
        }
    }

    /**
     * Any error while building or tracking the event is swallowed, so isLoaded always returns its
     * answer. A deny reason is attached only when no ad is cached.
     */
    private void trackAdReadyChecked(boolean hasCachedAd) {
        try {
            String adTypes = getAdType().getName();
            if (!Yodo1MasAnalyticsDedup.shouldReportAdReadyForAdType(adTypes, adSessionId, hasCachedAd)) {
                return;
            }
            String adResult = hasCachedAd ? "success" : "fail";
            String denyReason = hasCachedAd ? null : determineDenyReasonForReady();
            Yodo1MasEventBuilder.create("adReadyChecked")
                    .setString("adType", adTypes)
                    .setString("adSessionId", adSessionId)
                    .setBool("hasCachedAd", hasCachedAd)
                    .setString("adResult", adResult)
                    .setString("denyReason", denyReason)
                    .track();
        } catch (Exception ignored) {
        }
    }

    private void trackAdShowCalled(boolean hasCachedBeforeShow, boolean isShowTriggered,
                                   @Nullable String denyReason) {
        try {
            Yodo1MasEventBuilder.create("adShowCalled")
                    .setString("adType", getAdType().getName())
                    .setString("adSessionId", adSessionId)
                    .setBool("hasCachedAd", hasCachedBeforeShow)
                    .setBool("isShowTriggered", isShowTriggered)
                    .setString("denyReason", denyReason)
                    .track();
        } catch (Exception e) {
            Yodo1MasLog.e(TAG, "trackAdShowCalled error: " + e.getMessage());
        }
    }

    @Nullable
    public String determineDenyReasonForReady() {
        if (winAdapter != null && isAdapterLoaded(winAdapter)) {
            return "NoCachedAd";
        }
        // After the loaded check, the precedence is the stored failure reason, then no load ever
        // triggered, then a load in progress, and finally NoCachedAd.
        if (lastLoadFailureReason != null) {
            return lastLoadFailureReason;
        }
        if (!loadTriggered) {
            return "LoadNotTriggered";
        }
        if (isLoading) {
            return "Loading";
        }
        return "NoCachedAd";
    }
}
