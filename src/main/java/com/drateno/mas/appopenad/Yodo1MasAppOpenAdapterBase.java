/*
 * Base of each network's app-open adapter. loadAppOpenAdvert prepares the ad-quality check before
 * a subclass asks its network, and onLoadEnded records the load's outcome in appOpenStatus. A
 * quality-gated reload starts that same load path again.
 */
package com.drateno.mas.appopenad;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasFullScreenFormatAdapter;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

/** A network's app-open adapter for one ad unit. */
public abstract class Yodo1MasAppOpenAdapterBase extends Yodo1MasFullScreenFormatAdapter {

    protected Yodo1MasAdapterBase.AdvertStatus appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;

    public Yodo1MasAppOpenAdapterBase(@NonNull Yodo1MasAdapterBase.AdId adId) {
        super(adId, Yodo1Mas.AdType.AppOpen);
    }

    public abstract boolean isAppOpenAdLoaded();

    /** Starts a load; subclasses call this first, then ask their network. */
    public void loadAppOpenAdvert(@NonNull Activity activity) {
        prepareAdQualityForNewLoad(activity);
    }

    /**
     * Does nothing here; a subclass that can show its ad overrides it.
     */
    public void showAppOpenAdvertFromActivity(@NonNull Activity activity) {
    }

    @Override
    protected void onLoadEnded(boolean loaded) {
        // A failed load returns the status to NONE rather than to a separate failure state.
        appOpenStatus = loaded ? Yodo1MasAdapterBase.AdvertStatus.LOADED : Yodo1MasAdapterBase.AdvertStatus.NONE;
    }

    @Override
    public void triggerQualityGatedReload(@NonNull Activity activity) {
        loadAppOpenAdvert(activity);
    }
}
