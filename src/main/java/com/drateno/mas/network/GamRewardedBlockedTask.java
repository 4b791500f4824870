/*
 * Carries a GAM rewarded loader, its rewarded ad and the reason the ad was not verified to
 * whichever thread runs the task, then hands all three to GamRewardedAdLoader.notifyBlocked.
 */
package com.drateno.mas.network;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;

import p.haeg.adapter.GamRewardedAdLoader;

/**
 * A task posted to the main thread: the GAM rewarded loader hands back a
 * rewarded ad that it could not verify (kind 28, the only kind that callers post).
 */
public final class GamRewardedBlockedTask implements Runnable {

    private final Object first;
    private final Object second;
    private final Object third;

    /** kind tells what the task does; 28 is the only one. */
    public GamRewardedBlockedTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        // The casts throw ClassCastException if the constructor got objects of other types; kind
        // is not kept, so every task makes this one call.
        GamRewardedAdLoader.notifyBlocked((GamRewardedAdLoader) first, (RewardedAd) second,
                (DirectMediationAdNotVerifyReason) third);
    }
}
