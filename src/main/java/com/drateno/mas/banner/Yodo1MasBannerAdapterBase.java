/*
 * Base of each network's banner adapter: the constructor fills the shared ad-adapter fields from
 * the unit's AdId. Subclasses load through loadBannerAdvert and hand out the loaded view through
 * getBannerView. Each load, error or revenue callback runs the base handling first and is then
 * passed on to the banner helper, if one is set.
 */
package com.drateno.mas.banner;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;

/**
 * A network's banner adapter for one ad unit: it loads a banner of the configured size into its view
 * (getBannerView). The outcome of its load goes to the Yodo1MasBannerHelper that uses it.
 */
public abstract class Yodo1MasBannerAdapterBase extends Yodo1MasAdAdapterBase {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Yodo1MasBannerHelper.loadBanner sets this when it adds the adapter to its list; while it is
     * null, the callbacks below stop after the base handling.
     */
    Yodo1MasBannerHelper bannerHelper;

    public Yodo1MasBannerAdapterBase(@NonNull Yodo1MasAdapterBase.AdId adId) {
        unitId = adId;
        advertCode = adId.networkName;
        adNetworkUnitId = adId.adId;
        adType = Yodo1Mas.AdType.Banner;
        // The name comes from the advert code, which is the AdId's networkName, not from the
        // adapter's class.
        networkName = Yodo1MasNetworkNameUtils.getNetworkName(advertCode);
        updateCurrencyFromAdvertCode();
    }

    public abstract void loadBannerAdvert(@NonNull Activity activity, @NonNull Yodo1MasBannerConfig config);

    @Nullable
    public abstract View getBannerView();

    @Override
    public void callbackLoad(Yodo1MasAdRequestResultInfo adRequestResultInfo) {
        super.callbackLoad(adRequestResultInfo);
        // The helper acts only when this adapter is the one it is loading now, so a late load from
        // a unit it has moved past is dropped.
        if (bannerHelper != null) bannerHelper.onAdapterLoaded(this);
    }

    @Override
    public void callbackError(Yodo1MasError error, String adCode, String adMsg) {
        super.callbackError(error, adCode, adMsg);
        if (bannerHelper != null) bannerHelper.onAdapterLoadFailed(this, error);
    }

    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();
        // Unlike a load or an error, revenue reaches the banner view's revenue listener whether or
        // not this adapter is the current one.
        if (bannerHelper != null) bannerHelper.onAdapterPayRevenue(this);
    }
}
