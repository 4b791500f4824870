// Stand-in for the AppLovin MAX SDK's MaxRewardedAdImpl: the inner part of a rewarded ad (see MaxFullscreenAdImpl)
// that MaxRewardedAd hands its work to.
package com.applovin.impl.mediation.ads;

public class MaxRewardedAdImpl extends MaxFullscreenAdImpl {
}
