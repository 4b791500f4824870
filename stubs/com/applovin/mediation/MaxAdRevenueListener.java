// Stand-in for the AppLovin MAX SDK's MaxAdRevenueListener: hears the revenue of an ad. The stand-in's ads earn
// nothing, so only the app (or a test) fires it.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
