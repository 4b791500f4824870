/*
 * Interstitial singleton that routes adapter load, show and ready checks to the interstitial
 * adapter methods and keeps capping state in three preference values. onShowSuccess records the
 * day of the shows, their count on that day and the time of the last one; onPreLoadCheck compares
 * them with the ad type's configuration before a load. Listener events reach the app only while a
 * listener is set.
 */
package com.drateno.mas.interstitial;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasFullScreenFormatAd;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.Yodo1MasPropertyKey;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * The interstitial ad. Besides the load and show of every full-screen ad, it keeps the backend's capping and pacing:
 * no more than "ivCappingDayLimit" shows a day, and "ivPacingFrequency" seconds at least between two shows; a load
 * that would break either is refused (DailyCapped, FrequencyCapped).
 */
public class Yodo1MasInterstitialAd extends Yodo1MasFullScreenFormatAd<Yodo1MasInterstitialAdapterBase> {

    /**
     * Day number, in whole days since the epoch, that the stored show count belongs to.
     */
    private static final String KEY_SHOW_DAY = "interstitial_show_day";
    private static final String KEY_SHOW_COUNT = "interstitial_show_count";
    private static final String KEY_LAST_SHOW = "interstitial_last_show";

    private static final Yodo1MasInterstitialAd INSTANCE = new Yodo1MasInterstitialAd();

    private Yodo1MasInterstitialAdListener adListener;
    private Yodo1MasInterstitialAdRevenueListener adRevenueListener;

    private Yodo1MasInterstitialAd() {
        super(Yodo1MasInterstitialAdapterBase.class);
    }

    public static Yodo1MasInterstitialAd getInstance() {
        return INSTANCE;
    }

    public void setAdListener(Yodo1MasInterstitialAdListener listener) {
        adListener = listener;
    }

    public void setAdRevenueListener(Yodo1MasInterstitialAdRevenueListener listener) {
        adRevenueListener = listener;
        // Revenue reporting for interstitials is on exactly while a revenue listener is set; null
        // turns it off.
        Yodo1MasDataAnalytics.setRevenueReportByAdType(getAdType(), listener != null);
    }

    @NonNull
    @Override
    public Yodo1Mas.AdType getAdType() {
        return Yodo1Mas.AdType.Interstitial;
    }

    @Override
    public void loadAdapter(Yodo1MasInterstitialAdapterBase adapter, Activity activity) {
        adapter.loadInterstitialAdvert(activity);
    }

    @Override
    public void showAdapter(Yodo1MasInterstitialAdapterBase adapter, Activity activity) {
        adapter.showInterstitialAdvertFromActivity(activity);
    }

    @Override
    public boolean isAdapterLoaded(Yodo1MasInterstitialAdapterBase adapter) {
        return adapter.isInterstitialAdLoaded();
    }

    @Nullable
    @Override
    public String onPreLoadCheck() {
        JSONObject adTypeConfig = Yodo1MasHelper.getInstance().getAdTypeConfig(getAdType());
        SharedPreferences preferences = preferences();
        // Without a configuration or preferences nothing is checked and the load goes ahead.
        if (adTypeConfig == null || preferences == null) return null;
        int dayLimit = adTypeConfig.optInt(Yodo1MasPropertyKey.IV_CAPPING_DAY_LIMIT, 0);
        // A count only caps on its own day: with limit 3, a stored day equal to today and count 3,
        // the load is refused, while a count from an earlier day is ignored; a limit of 0 or none
        // disables the cap.
        if (dayLimit > 0 && preferences.getLong(KEY_SHOW_DAY, -1) == today()
                && preferences.getInt(KEY_SHOW_COUNT, 0) >= dayLimit) {
            return "DailyCapped";
        }
        long pacingSeconds = adTypeConfig.optLong(Yodo1MasPropertyKey.IV_PACING_FREQUENCY, 0);
        // With no recorded show the stored time is 0, so the gap is huge and pacing passes.
        long sinceLastShow = System.currentTimeMillis() - preferences.getLong(KEY_LAST_SHOW, 0);
        // Example: 30 seconds of pacing and a show 10 seconds ago give 10000 < 30000 ms, so the
        // load is refused.
        if (pacingSeconds > 0 && sinceLastShow < TimeUnit.SECONDS.toMillis(pacingSeconds)) {
            return "FrequencyCapped";
        }
        return null;
    }

    /** Counts the show for capping and pacing. */
    @Override
    public void onShowSuccess() {
        SharedPreferences preferences = preferences();
        if (preferences == null) return;
        long day = today();
        // A new day restarts the count: stored day 19000 with count 5 and today 19001 gives 0, so
        // 1 is written.
        int count = preferences.getLong(KEY_SHOW_DAY, -1) == day ? preferences.getInt(KEY_SHOW_COUNT, 0) : 0;
        // One edit writes all three values; apply updates memory at once and saves to disk in the
        // background.
        preferences.edit()
                .putLong(KEY_SHOW_DAY, day)
                .putInt(KEY_SHOW_COUNT, count + 1)
                .putLong(KEY_LAST_SHOW, System.currentTimeMillis())
                .apply();
    }

    @Nullable
    private static SharedPreferences preferences() {
        android.app.Application application = Yodo1MasHelper.getInstance().getApplication();
        return application != null ? Yodo1MasHelper.getInstance().getSharedPreferences(application) : null;
    }

    private static long today() {
        // Days count in UTC, so the daily cap resets at UTC midnight, not at local midnight.
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
    }

    @Override
    public void onAdPayRevenue(Yodo1MasInterstitialAdapterBase winAdapter) {
        if (adRevenueListener != null) adRevenueListener.onInterstitialAdPayRevenue(this, winAdapter.adValue());
    }

    @Override
    public void notifyListenerLoaded() {
        // Each notify method drops the event when no listener is set.
        if (adListener != null) adListener.onInterstitialAdLoaded(this);
    }

    @Override
    public void notifyListenerLoadFailed(Yodo1MasError error) {
        if (adListener != null) adListener.onInterstitialAdFailedToLoad(this, error);
    }

    @Override
    public void notifyListenerOpened() {
        if (adListener != null) adListener.onInterstitialAdOpened(this);
    }

    @Override
    public void notifyListenerShowFailed(Yodo1MasError error) {
        if (adListener != null) adListener.onInterstitialAdFailedToOpen(this, error);
    }

    @Override
    public void notifyListenerClosed() {
        if (adListener != null) adListener.onInterstitialAdClosed(this);
    }

    @Override
    public void notifyListenerClicked() {
        if (adListener != null) adListener.onInterstitialAdClicked(this);
    }
}
