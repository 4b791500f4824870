/*
 * Reward layer over the full-screen adapter. It fixes the ad type, keeps a loaded or none status
 * from each load's outcome, and starts an ordinary load when the ad-quality check asks for a
 * reload.
 */
package com.drateno.mas.reward;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasFullScreenFormatAdapter;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

/** A network's reward adapter for one ad unit. */
public abstract class Yodo1MasRewardAdapterBase extends Yodo1MasFullScreenFormatAdapter {

    protected Yodo1MasAdapterBase.AdvertStatus rewardStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;

    public Yodo1MasRewardAdapterBase(@NonNull Yodo1MasAdapterBase.AdId adId) {
        super(adId, Yodo1Mas.AdType.Reward);
    }

    public abstract boolean isRewardAdLoaded();

    /** Starts a load; subclasses call this first, then ask their network. */
    public void loadRewardAdvert(@NonNull Activity activity) {
        // Every load passes here, the quality-gated reload included, so ad-quality state is
        // prepared before each network request.
        prepareAdQualityForNewLoad(activity);
    }

    public void showRewardAdvertFromActivity(@NonNull Activity activity) {
    }

    @Override
    protected void onLoadEnded(boolean loaded) {
        // A failed load sets the status back to NONE, so a LOADED status from an earlier load does
        // not outlive it.
        rewardStatus = loaded ? Yodo1MasAdapterBase.AdvertStatus.LOADED : Yodo1MasAdapterBase.AdvertStatus.NONE;
    }

    @Override
    public void triggerQualityGatedReload(@NonNull Activity activity) {
        loadRewardAdvert(activity);
    }
}
