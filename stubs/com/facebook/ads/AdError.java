// Stand-in for the Meta Audience Network SDK's AdError: the code and message of a failed ad operation.
package com.facebook.ads;

public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "AdError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "'}";
    }
}
