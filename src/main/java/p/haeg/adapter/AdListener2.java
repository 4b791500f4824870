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

    void onAdClicked();

    void onAdClosed();

    void onAdLoaded(@Nullable Object ad);

    void displayAd(@Nullable Object ad);

    void pause();

    boolean isDisplayed();

    @NonNull
    AdParams getAdNetworkParams();

    long loadTimestamp();

    /**
     * The display's own steps, which {@link #displayAd} (what the handlers call when the ad is
     * shown) leads to after a controller's steps of its own.
     */
    void onAdDisplayed(@Nullable Object ad);

    /**
     * The verdict on the ad, which the app's queries read.
     */
    @NonNull
    AdResult getAdResult();

    @NonNull
    AdSdk getAdSdk();

    @NonNull
    VerificationStatus getVerificationStatus();

    /**
     * The ad's checks stop: nothing more is reported for it.
     */
    void onStop();

    /**
     * The user reported the ad; [listener] hears whether the report could be sent.
     */
    void onReported(@NonNull AdReportResultInfo adReportResultData, @Nullable AdReportErrorListener listener);

    /**
     * Whether the user's report of the ad has gone out, so a second report of it is refused.
     */
    boolean isReported();

    /**
     * The ad's params, under the name the report-by-user flow calls.
     */
    default AdParams adDetails() {
        return getAdNetworkParams();
    }

    /**
     * Whether the ad's checks are ready; an adapter without checks of its own is.
     */
    default boolean isReady() {
        return true;
    }

    /**
     * Lets go of what the ad's checks hold, beside {@link #destroy}; nothing by default.
     */
    default void releaseResources() {
    }

    /**
     * Hooks for when the app pauses and resumes the ad; nothing by default.
     */
    default void onPauseAd() {
    }

    default void onResumeAd() {
    }

}
