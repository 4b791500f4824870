package com.drateno.mas.ad;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;

/**
 * What the format adapters of full-screen ads (interstitial, reward, app open) share: the ad unit they load, the
 * time their load started, and the way their network's events reach the ad that uses them (Yodo1MasFullScreenAd).
 * A load success waits for the ad-quality verdict first (onNetworkAdLoaded); a failure with -600201 is a failed
 * show, any other a failed load.
 */
public abstract class Yodo1MasFullScreenFormatAdapter extends Yodo1MasFullScreenAdAdapterBase {

    /**
     * This is an instance field taken from the subclass, so the logs name the concrete adapter.
     */
    protected final String TAG = getClass().getSimpleName();
    protected long adLoadStartTimeStamp;

    /**
     * The field is raw because the ad's adapter type is not known here, which is why the calls on
     * it are unchecked.
     */
    @SuppressWarnings("rawtypes")
    private Yodo1MasFullScreenAd fullScreenAd;

    protected Yodo1MasFullScreenFormatAdapter(@NonNull Yodo1MasAdapterBase.AdId adId, @NonNull Yodo1Mas.AdType adType) {
        unitId = adId;
        advertCode = adId.networkName;
        adNetworkUnitId = adId.adId;
        this.adType = adType;
        networkName = Yodo1MasNetworkNameUtils.getNetworkName(advertCode);
        // This runs after advertCode is set, since the currency is derived from it.
        updateCurrencyFromAdvertCode();
    }

    /** The ad that this adapter loads for; its events go there. */
    @SuppressWarnings("rawtypes")
    public void setFullScreenAd(Yodo1MasFullScreenAd fullScreenAd) {
        this.fullScreenAd = fullScreenAd;
    }

    public long getAdLoadDuration() {
        // The result means something only once the subclass has set adLoadStartTimeStamp at the
        // start of its load.
        return System.currentTimeMillis() - adLoadStartTimeStamp;
    }

    /** The format's load status after a load has ended, loaded or not. */
    protected abstract void onLoadEnded(boolean loaded);

    @SuppressWarnings("unchecked")
    @Override
    public void callbackLoad(Yodo1MasAdRequestResultInfo adRequestResultInfo) {
        super.callbackLoad(adRequestResultInfo);
        // The load status is marked at once, but the ad hears of the load only when
        // onNetworkAdLoaded runs the callback below.
        onLoadEnded(true);
        onNetworkAdLoaded(() -> {
            // Events that arrive before setFullScreenAd are dropped.
            if (fullScreenAd != null) fullScreenAd.handleAdapterLoad(this);
        });
    }

    @Override
    public void callbackError(Yodo1MasError error, int adCode, String adMsg, Yodo1MasAdRequestResultInfo adRequestResultInfo) {
        super.callbackError(error, adCode, adMsg, adRequestResultInfo);
        routeError(error);
    }

    @Override
    public void callbackError(Yodo1MasError error, String adCode, String adMsg) {
        super.callbackError(error, adCode, adMsg);
        routeError(error);
    }

    @SuppressWarnings("unchecked")
    private void routeError(Yodo1MasError error) {
        // A show error leaves the load status as it is; any other code ends the load as failed.
        if (error.getCode() == -600201) {
            if (fullScreenAd != null) fullScreenAd.handleAdapterShowError(error);
        } else {
            onLoadEnded(false);
            if (fullScreenAd != null) fullScreenAd.handleAdapterLoadError(this, error);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void callbackOpen() {
        super.callbackOpen();
        if (fullScreenAd != null) fullScreenAd.handleAdapterOpened(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void callbackClose() {
        super.callbackClose();
        // A closed ad counts as no longer loaded.
        onLoadEnded(false);
        if (fullScreenAd != null) fullScreenAd.handleAdapterClosed(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void callbackClick() {
        super.callbackClick();
        if (fullScreenAd != null) fullScreenAd.handleAdapterClicked(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void callbackEarned() {
        super.callbackEarned();
        if (fullScreenAd != null) fullScreenAd.handleAdapterRewardEarned(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();
        if (fullScreenAd != null) fullScreenAd.handleAdapterPayRevenue(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The ad-quality resources are released after the base class's destroy.
        destroyAdQualityResources();
    }
}
