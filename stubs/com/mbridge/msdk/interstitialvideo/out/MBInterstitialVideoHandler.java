// Stand-in for the Mintegral SDK's MBInterstitialVideoHandler: an interstitial video ad. The project's code only
// looks for objects of this type, so it has no members.
package com.mbridge.msdk.interstitialvideo.out;

public class MBInterstitialVideoHandler {
}
