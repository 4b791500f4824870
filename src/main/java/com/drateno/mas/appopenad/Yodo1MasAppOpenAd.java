/*
 * Holds the single app-open ad and fills in its full-screen base with the app-open calls. Loading,
 * showing and the loaded check go to the adapter's app-open methods, and each event goes to the
 * app's listener. Setting the revenue listener also switches revenue reporting for the AppOpen
 * type in Yodo1MasDataAnalytics, so that flag follows whether a revenue listener is present.
 */
package com.drateno.mas.appopenad;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasFullScreenFormatAd;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;

/**
 * The app-open ad, shown when the app starts or comes back.
 */
public class Yodo1MasAppOpenAd extends Yodo1MasFullScreenFormatAd<Yodo1MasAppOpenAdapterBase> {

    /**
     * Created eagerly with the class, so getInstance never returns null and every caller shares
     * this one object and its listeners.
     */
    private static final Yodo1MasAppOpenAd INSTANCE = new Yodo1MasAppOpenAd();

    private Yodo1MasAppOpenAdListener adListener;
    private Yodo1MasAppOpenAdRevenueListener adRevenueListener;

    private Yodo1MasAppOpenAd() {
        super(Yodo1MasAppOpenAdapterBase.class);
    }

    public static Yodo1MasAppOpenAd getInstance() {
        return INSTANCE;
    }

    public void setAdListener(Yodo1MasAppOpenAdListener listener) {
        adListener = listener;
    }

    public void setAdRevenueListener(Yodo1MasAppOpenAdRevenueListener listener) {
        adRevenueListener = listener;
        // A null listener removes AppOpen from the revenue-report set and a non-null one adds it;
        // setting a listener twice leaves the set as it was.
        Yodo1MasDataAnalytics.setRevenueReportByAdType(getAdType(), listener != null);
    }

    @NonNull
    @Override
    public Yodo1Mas.AdType getAdType() {
        return Yodo1Mas.AdType.AppOpen;
    }

    @Override
    public void loadAdapter(Yodo1MasAppOpenAdapterBase adapter, Activity activity) {
        adapter.loadAppOpenAdvert(activity);
    }

    @Override
    public void showAdapter(Yodo1MasAppOpenAdapterBase adapter, Activity activity) {
        adapter.showAppOpenAdvertFromActivity(activity);
    }

    @Override
    public boolean isAdapterLoaded(Yodo1MasAppOpenAdapterBase adapter) {
        return adapter.isAppOpenAdLoaded();
    }

    @Override
    public void onAdPayRevenue(Yodo1MasAppOpenAdapterBase winAdapter) {
        // The value comes from the adapter that won the load; without a revenue listener the
        // adapter's value is not read at all.
        if (adRevenueListener != null) adRevenueListener.onAppOpenAdPayRevenue(this, winAdapter.adValue());
    }

    @Override
    public void notifyListenerLoaded() {
        // Each notify method drops its event when no listener is set; nothing is queued for a
        // listener set later.
        if (adListener != null) adListener.onAppOpenAdLoaded(this);
    }

    @Override
    public void notifyListenerLoadFailed(Yodo1MasError error) {
        if (adListener != null) adListener.onAppOpenAdFailedToLoad(this, error);
    }

    @Override
    public void notifyListenerOpened() {
        if (adListener != null) adListener.onAppOpenAdOpened(this);
    }

    @Override
    public void notifyListenerShowFailed(Yodo1MasError error) {
        if (adListener != null) adListener.onAppOpenAdFailedToOpen(this, error);
    }

    @Override
    public void notifyListenerClosed() {
        if (adListener != null) adListener.onAppOpenAdClosed(this);
    }

    @Override
    public void notifyListenerClicked() {
        if (adListener != null) adListener.onAppOpenAdClicked(this);
    }
}
