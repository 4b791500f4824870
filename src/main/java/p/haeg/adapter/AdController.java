package p.haeg.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;

/**
 * Controller for a single ad lifecycle.
 */
public interface AdController extends AdDataHolder {

    // ── Identity & hierarchy ──────────────────────────────────────────────────

    /**
     * Returns {@code true} if this controller is leaf of an ad info trackers hierarchy.
     */
    default boolean isAdInfoTrackerLeaf() {
        // Leaves override this; every other controller reports false.
        return false;
    }

    /**
     * Checks whether this controller can process the provided request.
     *
     * @param request the ad request to test
     * @return {@code true} if the request matches this controller's criteria
     */
    boolean canHandle(@Nullable AdRequest3 request);

    /**
     * Returns the current ad state.
     *
     * @return non-null {@link AdFormatInfo}
     */
    @NonNull
    AdFormatInfo getAdState();

    /**
     * Returns the SDK type.
     *
     * @return non-null {@link AdSdk}
     */
    @NonNull
    AdSdk getSdkType();

    /**
     * Returns the SDK type.
     *
     * @return non-null {@link AdSdk}
     */
    @NonNull
    AdSdk getSdk();

    /**
     * Returns the {@link AdDataType} this controller handles.
     */
    AdDataType getDataType();

    /**
     * Returns the creative type.
     */
    CreativeType getConfig();


    // ── Ad Info Tracker ──────────────────────────────────────────────────────────

    /**
     * Returns the ad filter data holder for this ad instance.
     */
    AdFilterData getAdInfoHolder();

    /**
     * Returns the ad info tracker associated with this request, or {@code null}.
     */
    @Nullable
    AdViewHolder2 getTracker();

    // ── Properties ──────────────────────────────────────────────────────────────

    /** Returns the ad unit ID. */
    @NonNull
    String getAdUnitId();

    /** Returns the ad placement, or {@code null} if not available. */
    @Nullable
    String getPlacement();

    /** Returns the ad ID, or {@code null} if not available. */
    @Nullable
    String getAdId();

    /** Returns the creative ID, or {@code null} if not available; by default the one formatAdInfo finds. */
    @Nullable
    default String getCreativeId() {
        // formatAdInfo is declared non-null, so by default this returns a string even when no ad
        // info is passed.
        return formatAdInfo(null);
    }

    // ── Loading state & container ─────────────────────────────────────────────

    /** Returns {@code true} if an ad has been successfully loaded. */
    boolean isLoaded();

    /** Returns {@code true} if the loaded ad has expired. */
    default boolean isExpired() {
        // By default an ad never expires; controllers whose ads age must override this.
        return false;
    }

    /** Returns the container view where the ad is rendered, or {@code null}. */
    @Nullable
    ViewGroup getContainer();

    // ── Auction ───────────────────────────────────────────────────────────────

    /** Returns the bid token, or {@code null} if not available. */
    @Nullable
    String getBidToken();

    /** Returns the error message when the ad could not be handled, or {@code null}. */
    @Nullable
    String getErrorMessage();

    // ── Callbacks from SDK / adapter ──────────────────────────────────────────

    /**
     * Called by the SDK adapter when an ad has been successfully loaded.
     *
     * @param adObject the raw ad object from the SDK, or {@code null}
     */
    void onAdLoaded(@Nullable Object adObject);

    /**
     * Called by the SDK adapter when the ad has been displayed.
     */
    default void onAdDisplayed() {
    }

    /**
     * Triggers the ad display on the current Activity.
     *
     * @param activity the current foreground Activity
     */
    void show(Activity activity);

    /**
     * Sets a metadata string on the controller.
     *
     * @param metadata the metadata string, may be {@code null}
     */
    void setMetadata(@Nullable String metadata);

    // ── Utilities ─────────────────────────────────────────────────────────────

    /**
     * Formats the supplied ad info object as a string.
     *
     * @param adInfo the ad info object, may be {@code null}
     * @return a non-null formatted string
     */
    @NonNull
    String formatAdInfo(@Nullable Object adInfo);

    /**
     * Resets the controller state.
     */
    void reset();

    /**
     * Releases the resources held by this controller.
     */
    void release();

    /**
     * Has no default, so every controller must supply its own teardown.
     */
    void destroy();
}
