// Stand-in for the Prebid Mobile SDK's AdException: why an ad failed to load or show.
package org.prebid.mobile.api.exceptions;

public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
