// Stand-in for the Google Mobile Ads SDK's NativeCustomFormatAd: a native ad of a publisher-defined format. The
// project's code only tests for this type, so it has no members.
package com.google.android.gms.ads.nativead;

public interface NativeCustomFormatAd {
}
