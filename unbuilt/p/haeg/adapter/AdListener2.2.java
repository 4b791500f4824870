package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.features.rbu.AdReportResultInfo;

/**
 * Callbacks and queries that an ad controller answers across the ad's life.
 */
public interface AdListener2 {

    void destroy();

    void onStop();

    void onAdClicked();

    void onAdClosed();

    void onAdLoaded(@Nullable Object ad);

    void onAdDisplayed(@Nullable Object ad );

    void onAdRequested();

    void onAdFailed();

    void onAdReset();

    VerificationStatus getVerificationStatus();

    AdResult getAdResult();

    AdSdk getSdk();

    @NonNull
    AdParams getAdContext();

    boolean isAdReady();

    long getElapsedTime();

    /**
     * Ad reporting is off unless an implementation overrides this.
     */
    default boolean isAdReportEnabled() {
        return false;
    }

    /**
     * By default this does nothing, and the listener is never called.
     */
    default void onReportResult(@NonNull AdReportResultInfo report, @Nullable AdReportErrorListener listener) {

    }

}
