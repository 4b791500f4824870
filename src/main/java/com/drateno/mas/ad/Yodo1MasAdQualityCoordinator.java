package com.drateno.mas.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.adprotection.Yodo1MasAdQualityHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ad-quality gate and retry state machine.
 *
 * <p>Holds the network load-success action until the quality verdict arrives
 * (or a 1 s watchdog fires) and applies the blocked / reload decision.
 *
 * <p>Owners are responsible for:
 * <ul>
 *   <li>Calling {@link #prepareForNewLoad} on the main thread before each load.</li>
 *   <li>Registering the {@link #buildCallback} result with the quality provider.</li>
 *   <li>Implementing {@link AdQualityGateActions} with owner-specific reporting and reloads.</li>
 * </ul>
 */
final class Yodo1MasAdQualityCoordinator {

    private static final String TAG = "Yodo1MasAdQualityCoordinator";

    /** Maximum automatic reloads after a quality block. */
    static final int MAX_RETRIES = 2;

    /**
     * Every state change below runs on the main looper through dispatchToMain. The plain fields
     * such as waiting and retryCount rely on this and are not synchronized.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Max distinct quality epochs retained for {@link #gateArmedAtMsByEpoch} (prevents unbounded map growth on leaked epochs). */
    private static final int MAX_RETAINED_ARMED_EPOCHS = 64;

    /**
     * Quality verdict delivered before the load-success gate opened.
     * Held until {@link #awaitQualityResult} runs.
     */
    public enum PendingQualityVerdict {
        NONE,
        ANALYZED,
        BLOCKED
    }

    /** Methods invoked on the main thread once the verdict has been resolved. */
    public interface AdQualityGateActions {
        /** Called when the ad was analyzed, before the pending load-success action runs. */
        void onGateAnalyzed();

        /** Called when no verdict arrived in time, before the pending load-success action runs. */
        void onGateTimedOut(long waitDurationMs);

        /**
         * Called when the ad was blocked and no reload follows (not requested, retry cap reached
         * or activity unavailable).
         */
        void onBlockedTerminal(@NonNull String reason);

        /**
         * Called when the ad was blocked and a reload may be triggered (max-retries not exceeded
         * and activity is available).
         *
         * @param activity a non-finishing activity suitable for re-triggering the load
         */
        void onReload(@NonNull Activity activity);
    }

    /**
     * Read through the callback's getGateWaitMs, which is not posted to main, so this map may be
     * touched off the main thread. It is trimmed on main.
     */
    private final ConcurrentHashMap<Integer, Long> gateArmedAtMsByEpoch = new ConcurrentHashMap<>();

    private boolean waiting = false;
    private int retryCount = 0;
    /**
     * True while a quality-gate reload is in flight. Set by {@link #applyBlockedDecision} when a reload is
     * dispatched; the next {@link #prepareForNewLoad} then keeps {@link #retryCount} (and clears this flag),
     * so retries accumulate across the reload chain (max 2 reloads total).
     */
    private boolean reloadInProgress = false;
    @Nullable private WeakReference<Activity> lastActivity;
    @Nullable private Runnable pendingProceedAction;
    @Nullable private Runnable timeoutRunnable;
    @Nullable private AdQualityGateActions gateActions;

    // After owner destroy (or leaks), analyzed/blocked/timeout may still hop to MAIN; epoch gates session + stale verdicts.
    private volatile long gateOpenMs = -1;
    /**
     * Written only on main, by prepareForNewLoad and onDestroy. It is volatile because
     * shouldIgnoreLateVerdict reads it on the provider's thread before dispatch.
     */
    private volatile int qualityEpoch = 0;
    /** If equals current epoch, timeout already fired for this gate; skip further verdicts. */
    private volatile int timedOutSuppressEpoch = -1;
    private PendingQualityVerdict pendingQualityVerdict = PendingQualityVerdict.NONE;
    /** Meaningful only when {@link #pendingQualityVerdict} is {@link PendingQualityVerdict#BLOCKED}. */
    private boolean earlyBlockedShouldLoadNewAd = false;

    /**
     * Registers the WaitingQuality → ad-load-success gate. Runs on the main thread.
     *
     * <p>Preconditions: caller has already verified {@code Yodo1MasAdQualityHelper.isAdQualityAvailable()}.
     *
     * <p>If the provider delivers an analyzed/blocked verdict between the network
     * load-success callback and this window opening, proceed immediately with
     * **no watchdog** (same as the post-quality branch). Otherwise arm the gate
     * window and a 1s watchdog.
     *
     * @param proceedAction runnable run on the main thread once the verdict lands
     *                      or timeout fires (analyzed/timeout); blocked paths skip it
     *                      (see {@link AdQualityGateActions#onBlockedTerminal(String)}).
     */
    public void awaitQualityResult(@NonNull Runnable proceedAction) {
        // Captured once, so the watchdog and the armed-time record both belong to this gate, even
        // if a later prepareForNewLoad bumps the epoch.
        int epoch = qualityEpoch;

        PendingQualityVerdict early = pendingQualityVerdict;
        // A verdict that arrived before onAdLoaded is consumed exactly once here. No watchdog is
        // armed for it.
        if (early == PendingQualityVerdict.ANALYZED) {
            pendingQualityVerdict = PendingQualityVerdict.NONE;
            AdQualityGateActions actions = gateActions;
            if (actions != null) {
                actions.onGateAnalyzed();
            }
            Yodo1MasLog.d(TAG, "AdQuality: gate closed with prior analyzed verdict — proceeding (no watchdog)");
            proceedAction.run();
            return;
        }
        if (early == PendingQualityVerdict.BLOCKED) {
            // Read the flag before the reset below clears it.
            boolean shouldLoad = earlyBlockedShouldLoadNewAd;
            pendingQualityVerdict = PendingQualityVerdict.NONE;
            earlyBlockedShouldLoadNewAd = false;
            Yodo1MasLog.d(TAG, "AdQuality: gate closed with prior blocked verdict — applying block flow (no watchdog)");
            AdQualityGateActions actions = gateActions;
            // With no actions registered, for example after destroy, the blocked verdict is
            // dropped and proceedAction never runs.
            if (actions != null) {
                applyBlockedDecision(shouldLoad, actions);
            }
            return;
        }

        long now = SystemClock.elapsedRealtime();
        // Keyed by epoch so a callback of this epoch can still report its wait after gateOpenMs is
        // reset to -1.
        gateArmedAtMsByEpoch.put(epoch, now);
        trimArmedEpochMap();
        gateOpenMs = now;
        waiting = true;
        pendingProceedAction = proceedAction;

        // The argument order is (target, arg, kind); kind 0 routes to runAwaitTimeout with the
        // epoch as arg.
        final Runnable timeout = new DispatchRunnable(this, epoch, 0);
        timeoutRunnable = timeout;
        // The 1000 ms here matches the timeout log text and the fallback wait in onAwaitTimeout.
        MAIN.postDelayed(timeout, 1000L);
    }

    /**
     * Builds an {@link Yodo1MasAdQualityHelper.AdQualityCallback} that routes
     * analyzed/blocked verdicts back through this coordinator and adapter-specific gate actions.
     */
    @NonNull
    public Yodo1MasAdQualityHelper.AdQualityCallback buildCallback(@NonNull final AdQualityGateActions actions) {
        this.gateActions = actions;
        // The callback stays bound to this epoch. Built before prepareForNewLoad, every verdict it
        // delivers is stale and ignored.
        final int epochAtBuild = qualityEpoch;
        return new Yodo1MasAdQualityCoordinatorCallback(this, epochAtBuild, actions);
    }

    /**
     * Drops any outstanding watchdog and in-flight callback state on activity
     * destroy. Safe to call multiple times.
     *
     * <p>Bumps {@link #qualityEpoch} and clears {@link #gateOpenMs} so no
     * callback delivered afterward is treated as the current session's verdict.
     */
    public void destroy() {
        // Kind 2 falls to the default branch, runDestroyBody. It runs inline when already on main.
        dispatchToMain(new ListenerDispatchRunnable(this, 2));
    }

    /** Entry point for the destroy runnable posted by {@link #destroy()}. */
    public static void runDestroyBody(Yodo1MasAdQualityCoordinator coordinator) {
        coordinator.onDestroy();
    }

    /** Entry point for the watchdog runnable armed by {@link #awaitQualityResult}. */
    public static void runAwaitTimeout(Yodo1MasAdQualityCoordinator coordinator, int timeoutEpoch) {
        coordinator.onAwaitTimeout(timeoutEpoch);
    }

    /** Main-thread ad quality teardown after {@link #destroy()}. */
    private void onDestroy() {
        cancelTimeout();
        waiting = false;
        pendingProceedAction = null;
        gateOpenMs = -1;
        lastActivity = null;
        gateActions = null;
        // Bumping the epoch makes verdicts from every callback built earlier fail both the
        // pre-dispatch and the main-thread epoch checks.
        qualityEpoch++;
        timedOutSuppressEpoch = -1;
        pendingQualityVerdict = PendingQualityVerdict.NONE;
        earlyBlockedShouldLoadNewAd = false;
        gateArmedAtMsByEpoch.clear();
    }

    /**
     * Cancels any stale watchdog, resets {@link #retryCount} to 0 **unless** a
     * quality-gate reload is in flight (in which case the reload inherits the
     * current retry count), clears {@link #waiting} /
     * {@link #pendingProceedAction} / {@link #gateOpenMs} / any early buffered
     * verdict, bumps {@link #qualityEpoch} to invalidate in-flight callbacks,
     * and stores the activity reference.
     *
     * @param activity hosting activity
     */
    public void prepareForNewLoad(@NonNull Activity activity) {
        cancelTimeout();
        // reloadInProgress is consumed by exactly one prepareForNewLoad, so the count survives
        // only into the load the reload starts.
        if (!reloadInProgress) {
            retryCount = 0;
        }
        reloadInProgress = false;
        waiting = false;
        pendingProceedAction = null;
        gateOpenMs = -1;
        // Invalidates callbacks built for the previous load; a new callback must be built after
        // this.
        qualityEpoch++;
        timedOutSuppressEpoch = -1;
        pendingQualityVerdict = PendingQualityVerdict.NONE;
        earlyBlockedShouldLoadNewAd = false;
        // Drops armed records more than 64 epochs behind the new epoch.
        trimArmedEpochMap();
        // Held weakly so a pending reload does not keep a destroyed activity alive.
        lastActivity = new WeakReference<>(activity);
    }

    final void onAdAnalyzedMain(int verdictEpoch) {
        if (verdictEpoch != qualityEpoch) {
            return;
        }
        if (timedOutSuppressEpoch == verdictEpoch) {
            return;
        }
        if (waiting) {
            handleAnalyzed();
        } else if (pendingQualityVerdict == PendingQualityVerdict.NONE) {
            pendingQualityVerdict = PendingQualityVerdict.ANALYZED;
            Yodo1MasLog.d(TAG, "AdQuality: analyzed before load-success gate — holding verdict until onAdLoaded");
        }
    }

    final void onAdBlockedMain(
            int verdictEpoch,
            boolean shouldLoadNewAd,
            @NonNull AdQualityGateActions actions
    ) {
        if (verdictEpoch != qualityEpoch) {
            return;
        }
        if (timedOutSuppressEpoch == verdictEpoch) {
            return;
        }
        if (waiting) {
            handleBlocked(shouldLoadNewAd, actions);
        } else if (pendingQualityVerdict == PendingQualityVerdict.NONE) {
            pendingQualityVerdict = PendingQualityVerdict.BLOCKED;
            earlyBlockedShouldLoadNewAd = shouldLoadNewAd;
            Yodo1MasLog.d(TAG, "AdQuality: blocked before load-success gate — holding verdict until onAdLoaded");
        }
    }

    /** Watchdog: reports the timeout, suppresses later verdicts for this epoch and runs the pending action. */
    private void onAwaitTimeout(int timeoutEpoch) {
        // The gate may already be closed by a verdict; cancelTimeout normally removes this
        // runnable first.
        if (!waiting) {
            return;
        }
        long gateStart = gateOpenMs;
        // Safety fallback to 1000 when gateOpenMs is unavailable (should never occur in normal flow).
        long waitDuration = gateStart >= 0 ? SystemClock.elapsedRealtime() - gateStart : 1000L;

        // Set before the actions and proceed run, so verdicts for this epoch that are already
        // queued are dropped.
        timedOutSuppressEpoch = timeoutEpoch;

        AdQualityGateActions actions = gateActions;
        if (actions != null) {
            actions.onGateTimedOut(waitDuration);
        }

        waiting = false;
        Runnable proceed = pendingProceedAction;
        pendingProceedAction = null;
        gateOpenMs = -1;
        Yodo1MasLog.w(TAG, "AdQuality verdict timed out after 1000 ms — falling back to normal load-success flow");
        if (proceed != null) {
            proceed.run();
        }
    }

    private void handleAnalyzed() {
        if (!waiting) {
            return;
        }
        // Gate state is cleared before actions and proceed run, so a reentrant call into the
        // coordinator sees a closed gate.
        cancelTimeout();
        waiting = false;
        gateOpenMs = -1;

        Runnable proceed = pendingProceedAction;
        pendingProceedAction = null;

        AdQualityGateActions actions = gateActions;
        if (actions != null) {
            actions.onGateAnalyzed();
        }

        Yodo1MasLog.d(TAG, "AdQuality: ad analyzed — proceeding with load-success");
        if (proceed != null) {
            proceed.run();
        }
    }

    private void handleBlocked(boolean shouldLoadNewAd, @NonNull AdQualityGateActions actions) {
        if (!waiting) {
            return;
        }
        cancelTimeout();
        waiting = false;
        gateOpenMs = -1;
        // On a block the load-success action is discarded, never run.
        pendingProceedAction = null;

        applyBlockedDecision(shouldLoadNewAd, actions);
    }

    /**
     * Runs after a gate-closed blocked verdict (live or replayed from
     * {@link #pendingQualityVerdict}): either triggers a reload or reports a terminal block.
     */
    private void applyBlockedDecision(boolean shouldLoadNewAd, @NonNull AdQualityGateActions actions) {
        Yodo1MasLog.d(TAG, "AdQuality: ad blocked, shouldLoadNewAd="
                + shouldLoadNewAd + ", retryCount=" + retryCount + "/" + MAX_RETRIES);

        if (!shouldLoadNewAd) {
            actions.onBlockedTerminal("Ad quality blocked (replacement load not requested)");
            return;
        }
        // With MAX_RETRIES 2, retryCount goes 0, then 1, then 2; the third block in one chain is
        // terminal.
        if (retryCount >= MAX_RETRIES) {
            Yodo1MasLog.w(TAG, "AdQuality: max retries (" + MAX_RETRIES + ") reached — giving up reload");
            actions.onBlockedTerminal("Ad quality blocked (max automatic reloads exceeded)");
            return;
        }
        Activity activity = lastActivity != null ? lastActivity.get() : null;
        if (activity == null || activity.isFinishing()) {
            Yodo1MasLog.w(TAG, "AdQuality: reload skipped — activity unavailable");
            actions.onBlockedTerminal("Ad quality blocked (activity unavailable for reload)");
            return;
        }

        // Set before onReload so the prepareForNewLoad that the reload triggers keeps retryCount,
        // even if it runs synchronously.
        reloadInProgress = true;
        retryCount++;
        actions.onReload(activity);
    }

    /**
     * Prefers the armed record for the epoch. remove(epoch, start) deletes only if the value is
     * unchanged. Example: armed at 10000 and queried at 10250 returns 250. It returns -1 when
     * neither record applies.
     */
    final long gateWaitDurationForEpoch(int epoch, boolean clearRecord) {
        Long start = gateArmedAtMsByEpoch.get(epoch);
        if (start != null) {
            long now = SystemClock.elapsedRealtime();
            if (clearRecord) {
                gateArmedAtMsByEpoch.remove(epoch, start);
            }
            return now - start;
        }
        long gate = gateOpenMs;
        if (epoch == qualityEpoch && gate >= 0) {
            return SystemClock.elapsedRealtime() - gate;
        }
        return -1L;
    }

    /**
     * Checked off main before dispatch; the main-thread handlers repeat the check because the
     * epoch can change in between.
     */
    final boolean shouldIgnoreLateVerdict(int verdictEpoch) {
        if (verdictEpoch != qualityEpoch) {
            return true;
        }
        return timedOutSuppressEpoch == verdictEpoch;
    }

    private void trimArmedEpochMap() {
        // Example: at epoch 100, keys below 36 are removed. ConcurrentHashMap iteration allows
        // removal during the loop.
        int minEpoch = qualityEpoch - MAX_RETAINED_ARMED_EPOCHS;
        for (Integer key : gateArmedAtMsByEpoch.keySet()) {
            if (key < minEpoch) {
                gateArmedAtMsByEpoch.remove(key);
            }
        }
    }

    private void cancelTimeout() {
        Runnable r = timeoutRunnable;
        if (r != null) {
            MAIN.removeCallbacks(r);
            timeoutRunnable = null;
        }
    }

    /** Executes {@code action} immediately on main or posts it via {@link #MAIN}. */
    public static void dispatchToMain(@NonNull Runnable action) {
        // On main the action runs synchronously, before the caller's next statement; elsewhere it
        // is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
