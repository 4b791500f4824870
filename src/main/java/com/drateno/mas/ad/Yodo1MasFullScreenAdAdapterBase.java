package com.drateno.mas.ad;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.adprotection.Yodo1MasAdQualityHelper;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import unnamed.AdQualityDispatchRunnable;

public abstract class Yodo1MasFullScreenAdAdapterBase extends Yodo1MasAdAdapterBase {

    /**
     * One coordinator per adapter, so retry count and epoch are per adapter instance.
     */
    private final Yodo1MasAdQualityCoordinator mAdQualityCoordinator = new Yodo1MasAdQualityCoordinator();

    /**
     * Default is {@code false}; adapters that support ad quality override this to
     * return {@code true}.
     */
    public boolean isAdQualityEnabled() {
        return false;
    }

    /**
     * Builds full-screen quality terminal AdRequestResult. The default implementation returns null.
     *
     * @param reason terminal reason
     * @return request result; when null, callbackError still runs
     */
    @Nullable
    public Yodo1MasAdRequestResultInfo buildAdQualityTerminalAdRequestResult(@NonNull String reason) {
        return null;
    }


    // -------------------------------------------------------------------------
    // Ad-quality hooks
    // -------------------------------------------------------------------------

    /** Concrete adapters implement this to reload against the same ad placement after a quality block. */
    public abstract void triggerQualityGatedReload(@NonNull Activity activity);

    /**
     * Builds an {@link Yodo1MasAdQualityHelper.AdQualityCallback} that routes verdicts back through the
     * shared coordinator and full-screen blocked / timeout helpers.
     */
    @NonNull
    public final Yodo1MasAdQualityHelper.AdQualityCallback buildAdQualityCallback() {
        // These actions record adQualityResult, which notifyAdQualityBlockedTerminal copies into
        // the request result.
        Yodo1MasAdQualityCoordinator.AdQualityGateActions gateActions = new Yodo1MasAdQualityCoordinator.AdQualityGateActions() {
            @Override
            public void onGateAnalyzed() {
                adQualityResult = "analyzed";
            }

            @Override
            public void onGateTimedOut(long waitDurationMs) {
                adQualityResult = "timeout";
                notifyAdQualityGateTimedOut(waitDurationMs);
            }

            @Override
            public void onBlockedTerminal(@NonNull String reason) {
                // Must be set before the notify call, which reads adQualityResult.
                adQualityResult = "blocked";
                notifyAdQualityBlockedTerminal(reason);
            }

            @Override
            public void onReload(@NonNull Activity activity) {
                adQualityResult = "blocked";
                triggerQualityGatedReload(activity);
            }
        };
        // Registers these actions as the coordinator's current ones and binds the callback to the
        // current epoch. Build it only after prepareAdQualityForNewLoad has run on main.
        Yodo1MasAdQualityHelper.AdQualityCallback inner = mAdQualityCoordinator.buildCallback(gateActions);

        // The wrapper adds unit and session ids; verdicts and wait queries pass straight to the
        // coordinator's callback.
        return new Yodo1MasAdQualityHelper.AdQualityCallback() {
            @Nullable
            @Override
            public String getAdNetworkUnitId() {
                return adSourceUnitId;
            }

            @Nullable
            @Override
            public String getAdSessionId() {
                return adSessionId;
            }

            @Override
            public long getGateWaitMs() {
                return inner.getGateWaitMs();
            }

            @Override
            public long getGateWaitMs(boolean isBlock) {
                return inner.getGateWaitMs(isBlock);
            }

            @Override
            public void onAdAnalyzed() {
                inner.onAdAnalyzed();
            }

            @Override
            public void onAdBlocked(boolean shouldLoadNewAd) {
                inner.onAdBlocked(shouldLoadNewAd);
            }
        };
    }

    /**
     * Final terminal-fail dispatch when ad quality marks the creative blocked
     * (non-reloadable, reload cap exceeded, or activity unavailable).
     * Sets ecpm to 0 and reports a {@code -600202} {@link Yodo1MasError} through callbackError.
     */
    public void notifyAdQualityBlockedTerminal(@NonNull String reason) {
        // A blocked creative is reported with zero ecpm.
        ecpm = 0;
        Yodo1MasAdRequestResultInfo adRequestResult = buildAdQualityTerminalAdRequestResult(reason);
        if (adRequestResult != null) {
            // A null result is still passed on, and callbackError runs either way.
            adRequestResult.adQualityResult = adQualityResult;
        }
        this.adRequestResult = adRequestResult;
        Yodo1MasError error = new Yodo1MasError(-600202,
                "[" + getClass().getSimpleName() + "]:{AdQuality blocked, " + reason + "}");
        callbackError(error, 0, reason, adRequestResult);
    }

    /**
     * Tracks the quality-gate timeout; the normal load-success flow continues afterwards.
     * Falls back to the unit id's ad id when no network unit id is set.
     */
    public void notifyAdQualityGateTimedOut(long waitDurationMs) {
        String networkUnitId;
        if (!TextUtils.isEmpty(adNetworkUnitId)) {
            networkUnitId = adNetworkUnitId;
        } else {
            Yodo1MasAdapterBase.AdId id = unitId;
            // Falls back to an empty string when neither id is present.
            networkUnitId = id != null && id.adId != null ? id.adId : "";
        }
        String advertCodeArg = TextUtils.isEmpty(advertCode) ? "" : advertCode;
        Yodo1MasAdQualityHelper.trackAdQualityTimeout(adType, advertCodeArg, networkUnitId, adSourceUnitId, adSessionId, waitDurationMs);
    }

    /**
     * Shared network {@code onAdLoaded} entry: waits for quality when enabled and available,
     * then runs {@code proceedAction}. When quality is disabled or unavailable, runs immediately.
     */
    public final void onNetworkAdLoaded(@NonNull Runnable proceedAction) {
        // Both checks are required; awaitQualityResult assumes quality is available.
        if (isAdQualityEnabled() && Yodo1MasAdQualityHelper.isAdQualityAvailable()) {
            Yodo1MasAdQualityCoordinator.dispatchToMain(new AdQualityDispatchRunnable(16, this, proceedAction));
        } else {
            // The load-success path still runs on main when the quality gate is skipped.
            Yodo1MasAdQualityCoordinator.dispatchToMain(proceedAction);
        }
    }

    /** Resets the ad-quality state on the main thread before a new load. */
    public final void prepareAdQualityForNewLoad(@NonNull Activity activity) {
        Yodo1MasAdQualityCoordinator.dispatchToMain(new AdQualityDispatchRunnable(17, this, activity));
    }

    /** Cancels watchdog and in-flight ad-quality callbacks. */
    public void destroyAdQualityResources() {
        // Verdicts from callbacks built before this are ignored once the teardown runs on main.
        mAdQualityCoordinator.destroy();
    }

    /** Entry points for the runnables dispatched to the main thread. */
    public static void runResetAdQualityForLoad(Yodo1MasFullScreenAdAdapterBase base, Activity activity) {
        base.resetAdQualityForLoad(activity);
    }

    public static void runAwaitNetworkLoadQuality(Yodo1MasFullScreenAdAdapterBase base, Runnable proceedAction) {
        base.awaitNetworkLoadQuality(proceedAction);
    }

    private void awaitNetworkLoadQuality(@NonNull Runnable proceedAction) {
        mAdQualityCoordinator.awaitQualityResult(proceedAction);
    }

    private void resetAdQualityForLoad(@NonNull Activity activity) {
        // Cleared so the next load does not report the previous load's verdict label.
        adQualityResult = "";
        mAdQualityCoordinator.prepareForNewLoad(activity);
    }
}
