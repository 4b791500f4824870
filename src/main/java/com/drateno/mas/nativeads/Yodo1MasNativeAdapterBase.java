package com.drateno.mas.nativeads;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A network's native adapter: it loads the ad units of its waterfall one after another, from the highest price,
 * into a view (getNativeAdView) of the container's size. Its events go to the Yodo1MasNativeAdView that uses it.
 */
public abstract class Yodo1MasNativeAdapterBase extends Yodo1MasAdAdapterBase {

    protected final String TAG = getClass().getSimpleName();
    private final List<Yodo1MasAdapterBase.AdId> adIdList;
    private int adIdIndex;
    private Yodo1MasNativeAdView nativeAdView;

    protected Yodo1MasAdapterBase.AdvertState nativeState = Yodo1MasAdapterBase.AdvertState.NONE;
    /** The template's size: "small" for containers under 120 dp high, else "medium". */
    protected String adSize = "medium";
    protected int containerHeightPx;
    protected int containerWidthPx;

    public Yodo1MasNativeAdapterBase(List<Yodo1MasAdapterBase.AdId> adIdList) {
        // The list is copied, so later changes to the caller's list do not move the waterfall.
        this.adIdList = new ArrayList<>(adIdList);
        adType = Yodo1Mas.AdType.Native;
        // An empty list leaves advertCode and networkName unset, and the current unit null.
        if (!this.adIdList.isEmpty()) {
            // Every unit is taken to belong to the first unit's network.
            advertCode = this.adIdList.get(0).networkName;
            networkName = Yodo1MasNetworkNameUtils.getNetworkName(advertCode);
            updateCurrencyFromAdvertCode();
        }
        selectAdId(0);
    }

    private void selectAdId(int index) {
        adIdIndex = index;
        // Past the end, both unitId and adNetworkUnitId are null.
        unitId = index < adIdList.size() ? adIdList.get(index) : null;
        adNetworkUnitId = unitId != null ? unitId.adId : null;
    }

    /** The view whose ad this adapter loads, and its container's size. */
    void attach(Yodo1MasNativeAdView view, int widthPx, int heightPx, float density) {
        nativeAdView = view;
        containerWidthPx = widthPx;
        containerHeightPx = heightPx;
        // Example: at density 2.0 the limit is 240 px. A 200 px container gets "small"; 300 px, or
        // an unknown 0, gets "medium".
        adSize = heightPx > 0 && heightPx < 120 * density ? "small" : "medium";
    }

    /**
     * The current ad unit's id; with next, the following unit's, which becomes the current one (at the end of the
     * waterfall the last one stays current).
     */
    @Nullable
    protected String getAdUniId(boolean next) {
        // The index never moves past the last unit, so repeated calls at the end keep returning
        // the last id.
        if (next && adIdIndex + 1 < adIdList.size()) {
            selectAdId(adIdIndex + 1);
        }
        return getAdUnitId();
    }

    boolean hasNextAdId() {
        // False for an empty list and at the last unit.
        return adIdIndex + 1 < adIdList.size();
    }

    @Nullable
    public abstract View getNativeAdView();

    /** Starts the waterfall at its first ad unit; subclasses call this first, then load. */
    public void loadNativeAd(Activity activity) {
        // Every new load restarts at index 0, the highest-priced unit.
        selectAdId(0);
    }

    /** Goes on to the next ad unit; subclasses call this first, then load it if it is another one. */
    public void loadNextNativeAd() {
    }

    public void destroyNative() {
        // Clearing the view stops every later event of this adapter from reaching it.
        nativeState = Yodo1MasAdapterBase.AdvertState.NONE;
        nativeAdView = null;
    }

    @Override
    public void callbackLoad(Yodo1MasAdRequestResultInfo adRequestResultInfo) {
        // The base bookkeeping runs first, then the view is told. The same order holds for the
        // other callbacks.
        super.callbackLoad(adRequestResultInfo);
        if (nativeAdView != null) nativeAdView.onAdapterLoaded(this);
    }

    @Override
    public void callbackError(Yodo1MasError error, String adCode, String adMsg) {
        super.callbackError(error, adCode, adMsg);
        if (nativeAdView != null) nativeAdView.onAdapterLoadFailed(this, error);
    }

    @Override
    public void callbackClick() {
        super.callbackClick();
        if (nativeAdView != null) nativeAdView.onAdapterClicked();
    }

    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();
        if (nativeAdView != null) nativeAdView.onAdapterPayRevenue(this);
    }
}
