// Stand-in for the Prebid Mobile SDK's PrebidNativeAd: a native ad that a Prebid bid delivers. Its assets are left
// out: the project's code only passes the object on. It serves no ads from anywhere.
package org.prebid.mobile;

public class PrebidNativeAd {
}
