// Stand-in for the Google Mobile Ads SDK's AdLoadCallback: the result of loading a full-screen ad of type AdT;
// each does nothing unless the callback overrides it.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
