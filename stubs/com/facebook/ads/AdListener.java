// Stand-in for the Meta Audience Network SDK's AdListener: the events of a banner ad, each passed the ad it is about.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
