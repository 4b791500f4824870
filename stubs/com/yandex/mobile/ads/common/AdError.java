// Stand-in for the Yandex Mobile Ads SDK's AdError: why a loaded ad failed to show.
package com.yandex.mobile.ads.common;

public class AdError {
    private final String description;

    public AdError(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "AdError{description='" + description + "'}";
    }
}
