package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Callbacks and queries that an ad controller answers across the ad's life.
 */
public interface AdListener2 {

    void destroy();

    void onAdClicked();

    void onAdClosed();

    void onAdLoaded(@Nullable Object ad);

    void displayAd(@Nullable Object ad);

    void pause();

    boolean isDisplayed();

    @NonNull
    AdParams getAdNetworkParams();

    long getLoadTime();

}
