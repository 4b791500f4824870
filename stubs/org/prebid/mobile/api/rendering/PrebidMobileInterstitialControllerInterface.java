// Stand-in for the Prebid Mobile SDK's PrebidMobileInterstitialControllerInterface: the controller behind a Prebid
// interstitial ad. The project's code only names the type.
package org.prebid.mobile.api.rendering;

public interface PrebidMobileInterstitialControllerInterface {
}
