// Stand-in for the Google Mobile Ads SDK's LoadAdError: the error that an ad load fails with.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
