/*
 * Base of every network interstitial adapter: loads and quality-gated reloads go through
 * loadInterstitialAdvert, and onLoadEnded turns each load outcome into interstitialStatus.
 */
package com.drateno.mas.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasFullScreenFormatAdapter;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

/** A network's interstitial adapter for one ad unit. */
public abstract class Yodo1MasInterstitialAdapterBase extends Yodo1MasFullScreenFormatAdapter {

    /**
     * Starts at NONE; onLoadEnded sets it to LOADED or back to NONE.
     */
    protected Yodo1MasAdapterBase.AdvertStatus interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;

    public Yodo1MasInterstitialAdapterBase(@NonNull Yodo1MasAdapterBase.AdId adId) {
        super(adId, Yodo1Mas.AdType.Interstitial);
    }

    public abstract boolean isInterstitialAdLoaded();

    /** Starts a load; subclasses call this first, then ask their network. */
    public void loadInterstitialAdvert(@NonNull Activity activity) {
        prepareAdQualityForNewLoad(activity);
    }

    /**
     * Does nothing here; a network's adapter overrides it to show its ad.
     */
    public void showInterstitialAdvertFromActivity(@NonNull Activity activity) {
    }

    @Override
    protected void onLoadEnded(boolean loaded) {
        interstitialStatus = loaded ? Yodo1MasAdapterBase.AdvertStatus.LOADED : Yodo1MasAdapterBase.AdvertStatus.NONE;
    }

    @Override
    public void triggerQualityGatedReload(@NonNull Activity activity) {
        // Calls the possibly overridden load, so a quality-gated reload runs the network's own
        // load along with its ad-quality preparation.
        loadInterstitialAdvert(activity);
    }
}
