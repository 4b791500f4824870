/*
 * Holds the game's placement, custom data and listeners, and on loadAd picks a network's native
 * adapter, sizes it to this view's layout params and starts its waterfall. The adapter calls back
 * into the package-private on* methods. The load and failure handlers drop events from any adapter
 * but the current one. A successful load makes the adapter's view this view's only child. A failed
 * unit hands over to the next one until none is left.
 */
package com.drateno.mas.nativeads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

/**
 * A native ad: a view that the game places on its screen (Yodo1MasNativeUtil) and that shows the ad of the first
 * configured network with a native adapter and native ad units, trying its units from the highest price until one
 * loads.
 */
public class Yodo1MasNativeAdView extends FrameLayout {

    private final Activity activity;
    private String adPlacement;
    private String adCustomData;
    private Yodo1MasNativeAdListener adListener;
    private Yodo1MasNativeAdRevenueListener adRevenueListener;
    /**
     * The one adapter in use; null before the first load, when no network can serve native ads, or
     * after destroy.
     */
    private Yodo1MasNativeAdapterBase adapter;

    public Yodo1MasNativeAdView(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** A colour as Color.parseColor reads it ("#RRGGBB" or "#AARRGGBB"). */
    public void setAdBackgroundColor(String color) {
        setBackgroundColor(Color.parseColor(color));
    }

    public void setAdPlacement(String placement) {
        adPlacement = placement;
    }

    public void setAdCustomData(String customData) {
        adCustomData = customData;
    }

    public void setAdListener(Yodo1MasNativeAdListener listener) {
        adListener = listener;
    }

    public void setAdRevenueListener(Yodo1MasNativeAdRevenueListener listener) {
        adRevenueListener = listener;
        // Revenue reporting for the native type is on only while a revenue listener is set;
        // passing null turns it off.
        Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.Native, listener != null);
    }

    public void loadAd() {
        if (!Yodo1MasHelper.getInstance().isInit()) {
            notifyFailed(new Yodo1MasError(-500000, "The SDK was not initialized"));
            return;
        }
        // A reload destroys the earlier adapter, which also clears that adapter's link to this
        // view, so its late events no longer arrive here.
        if (adapter != null) {
            adapter.destroyNative();
            adapter = null;
        }
        // Networks are tried in the helper's order, and the first one whose createNativeAdapter
        // returns a native adapter wins, so later networks are never asked; a network without
        // native unit ids is skipped before it is asked.
        for (Yodo1MasAdapterBase network : Yodo1MasHelper.getInstance().getAdapters()) {
            List<Yodo1MasAdapterBase.AdId> adIds = Yodo1MasHelper.getInstance().getAdIds(Yodo1Mas.AdType.Native, network.getAdvertCode());
            if (adIds.isEmpty()) continue;
            Object created = network.createNativeAdapter(adIds);
            if (created instanceof Yodo1MasNativeAdapterBase) {
                adapter = (Yodo1MasNativeAdapterBase) created;
                adapter.sdkVersion = network.getSDKVersion();
                break;
            }
        }
        if (adapter == null) {
            notifyFailed(new Yodo1MasError(-600001, "ad adapters is null"));
            return;
        }
        // Before layout, or with MATCH_PARENT (-1) or WRAP_CONTENT (-2), the size passed is 0;
        // e.g. a height of -2 becomes 0, and the adapter then keeps the medium template.
        ViewGroup.LayoutParams params = getLayoutParams();
        adapter.attach(this, params != null ? Math.max(params.width, 0) : 0, params != null ? Math.max(params.height, 0) : 0,
                getResources().getDisplayMetrics().density);
        adapter.placement = adPlacement;
        adapter.customData = adCustomData;
        adapter.loadNativeAd(activity);
    }

    void onAdapterLoaded(Yodo1MasNativeAdapterBase loaded) {
        // Events from an adapter other than the current one, such as one replaced by a reload, are
        // ignored.
        if (loaded != adapter) return;
        removeAllViews();
        View adView = loaded.getNativeAdView();
        if (adView != null) {
            // The network's view may still hang on an earlier parent, and Android throws when a
            // view that has a parent is added, so it is detached first.
            if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
            addView(adView);
        }
        if (adListener != null) adListener.onNativeAdLoaded(this);
    }

    /** A failed unit makes way for the next one of the waterfall; after the last the load has failed. */
    void onAdapterLoadFailed(Yodo1MasNativeAdapterBase failed, Yodo1MasError error) {
        if (failed != adapter) return;
        // e.g. with three units, the failures of the first and the second go on to the second and
        // the third, and only the third's failure reaches the game, carrying that unit's error.
        if (failed.hasNextAdId()) {
            failed.loadNextNativeAd();
        } else {
            notifyFailed(error);
        }
    }

    void onAdapterClicked() {
        if (adListener != null) adListener.onNativeAdClicked(this);
    }

    void onAdapterPayRevenue(Yodo1MasNativeAdapterBase paying) {
        if (adRevenueListener != null) adRevenueListener.onNativedAdPayRevenue(this, paying.adValue());
    }

    private void notifyFailed(Yodo1MasError error) {
        if (adListener != null) adListener.onNativeAdFailedToLoad(this, error);
    }

    /** Lets go of the ad and the listeners. */
    public void destroy() {
        if (adapter != null) {
            adapter.destroyNative();
            adapter = null;
        }
        // Together with clearing the listeners, this leaves the view ready for a later
        // setAdListener and loadAd.
        removeAllViews();
        adListener = null;
        adRevenueListener = null;
    }
}
