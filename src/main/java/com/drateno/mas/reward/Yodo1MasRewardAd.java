/*
 * The singleton front of the rewarded format. The shared full-screen base drives loading and
 * showing and calls the load, show and isLoaded hooks here, passing each the reward adapter to
 * use. Events come back through the notify and onAd hooks and go on to the game's listeners; each
 * is dropped silently while no listener is set.
 */
package com.drateno.mas.reward;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasFullScreenFormatAd;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;

/**
 * The rewarded ad: the user earns the reward by watching it to its end.
 */
public class Yodo1MasRewardAd extends Yodo1MasFullScreenFormatAd<Yodo1MasRewardAdapterBase> {

    /**
     * Created eagerly with the class; the private constructor hands the base the adapter class it
     * works with.
     */
    private static final Yodo1MasRewardAd INSTANCE = new Yodo1MasRewardAd();

    private Yodo1MasRewardAdListener adListener;
    private Yodo1MasRewardAdRevenueListener adRevenueListener;

    private Yodo1MasRewardAd() {
        super(Yodo1MasRewardAdapterBase.class);
    }

    public static Yodo1MasRewardAd getInstance() {
        return INSTANCE;
    }

    public void setAdListener(Yodo1MasRewardAdListener listener) {
        adListener = listener;
    }

    public void setAdRevenueListener(Yodo1MasRewardAdRevenueListener listener) {
        adRevenueListener = listener;
        // Revenue reporting for the reward type follows whether a listener is set, so passing null
        // switches it off.
        Yodo1MasDataAnalytics.setRevenueReportByAdType(getAdType(), listener != null);
    }

    @NonNull
    @Override
    public Yodo1Mas.AdType getAdType() {
        return Yodo1Mas.AdType.Reward;
    }

    @Override
    public void loadAdapter(Yodo1MasRewardAdapterBase adapter, Activity activity) {
        // The load goes through loadRewardAdvert, which prepares ad quality for the new load
        // before the network is asked.
        adapter.loadRewardAdvert(activity);
    }

    @Override
    public void showAdapter(Yodo1MasRewardAdapterBase adapter, Activity activity) {
        adapter.showRewardAdvertFromActivity(activity);
    }

    @Override
    public boolean isAdapterLoaded(Yodo1MasRewardAdapterBase adapter) {
        return adapter.isRewardAdLoaded();
    }

    @Override
    public void onAdRewardEarned(Yodo1MasRewardAdapterBase adapter) {
        // The reward event carries only the ad, not the adapter that earned it.
        if (adListener != null) adListener.onRewardAdEarned(this);
    }

    @Override
    public void onAdPayRevenue(Yodo1MasRewardAdapterBase winAdapter) {
        // The value is read from the adapter that won, through its adValue.
        if (adRevenueListener != null) adRevenueListener.onRewardAdPayRevenue(this, winAdapter.adValue());
    }

    @Override
    public void notifyListenerLoaded() {
        if (adListener != null) adListener.onRewardAdLoaded(this);
    }

    @Override
    public void notifyListenerLoadFailed(Yodo1MasError error) {
        if (adListener != null) adListener.onRewardAdFailedToLoad(this, error);
    }

    @Override
    public void notifyListenerOpened() {
        if (adListener != null) adListener.onRewardAdOpened(this);
    }

    @Override
    public void notifyListenerShowFailed(Yodo1MasError error) {
        if (adListener != null) adListener.onRewardAdFailedToOpen(this, error);
    }

    @Override
    public void notifyListenerClosed() {
        if (adListener != null) adListener.onRewardAdClosed(this);
    }

    @Override
    public void notifyListenerClicked() {
        if (adListener != null) adListener.onRewardAdClicked(this);
    }
}
