// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback: the result of InterstitialAd.load().
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
