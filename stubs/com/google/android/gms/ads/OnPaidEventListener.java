// Stand-in for the Google Mobile Ads SDK's OnPaidEventListener: hears the revenue of an ad. The stand-in's ads earn
// nothing, so only the app (or a test) fires it.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
