/*
 * Adapts the quality provider's callback to one coordinator session by tagging every verdict and
 * wait query with the epoch that was current when buildCallback ran. Verdicts are dropped at once
 * if that epoch is stale or has already timed out; otherwise they hop to the main thread. There
 * the coordinator checks the epoch again, because prepareForNewLoad or destroy may have bumped it
 * in between.
 */
package com.drateno.mas.ad;

import androidx.annotation.NonNull;

import com.drateno.mas.adprotection.Yodo1MasAdQualityHelper;

/**
 * {@link Yodo1MasAdQualityHelper.AdQualityCallback} that routes
 * analyzed/blocked verdicts back through the coordinator and adapter-specific gate actions.
 */
class Yodo1MasAdQualityCoordinatorCallback implements Yodo1MasAdQualityHelper.AdQualityCallback {
    final Yodo1MasAdQualityCoordinator coordinator;
    /**
     * This epoch never changes, so any later prepareForNewLoad or onDestroy makes this callback
     * stale.
     */
    final int epochAtBuild;
    final Yodo1MasAdQualityCoordinator.AdQualityGateActions gateActions;

    public Yodo1MasAdQualityCoordinatorCallback(Yodo1MasAdQualityCoordinator coordinator, int i,
            Yodo1MasAdQualityCoordinator.AdQualityGateActions actions) {
        this.coordinator = coordinator;
        epochAtBuild = i;
        gateActions = actions;
    }

    public static void runAnalyzedMain(Yodo1MasAdQualityCoordinatorCallback o, int i) {
        o.onAdAnalyzedOnMain(i);
    }

    private void onAdAnalyzedOnMain(int verdictEpoch) {
        coordinator.onAdAnalyzedMain(verdictEpoch);
    }

    private void onAdBlockedOnMain(
        int verdictEpoch,
        boolean shouldLoadNewAd,
        @NonNull Yodo1MasAdQualityCoordinator.AdQualityGateActions actions
    ) {
        coordinator.onAdBlockedMain(verdictEpoch, shouldLoadNewAd, actions);
    }

    @Override
    public long getGateWaitMs(boolean isBlock) {
        // isBlock becomes clearRecord, so a blocked query consumes this epoch's armed-at record. A
        // later query then falls back to gateOpenMs or returns -1.
        return coordinator.gateWaitDurationForEpoch(epochAtBuild, isBlock);
    }

    @Override
    public void onAdAnalyzed() {
        if (coordinator.shouldIgnoreLateVerdict(epochAtBuild)) {
            return;
        }
        Yodo1MasAdQualityCoordinator.dispatchToMain(new DispatchRunnable(this, epochAtBuild, 1));
    }

    @Override
    public void onAdBlocked(boolean shouldLoadNewAd) {
        if (coordinator.shouldIgnoreLateVerdict(epochAtBuild)) {
            return;
        }
        Yodo1MasAdQualityCoordinator.dispatchToMain(() -> onAdBlockedOnMain(epochAtBuild, shouldLoadNewAd, gateActions));
    }

    @Override
    public long getGateWaitMs() {
        return getGateWaitMs(false);
    }

}
