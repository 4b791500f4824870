// Stand-in for the Life360 ads SDK's AdException (the SDK is built on Prebid Mobile): why an ad failed to load or
// show.
package com.life360.ads.api.exceptions;

public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
