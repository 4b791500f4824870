// Stand-in for the AdColony SDK's AdColonyInterstitial: a loaded interstitial. The project's code only looks for
// objects of this type and hands them on, so it has no members; it serves no ads from anywhere.
package com.adcolony.sdk;

public class AdColonyInterstitial {
}
