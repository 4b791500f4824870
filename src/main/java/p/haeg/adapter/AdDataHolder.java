package p.haeg.adapter;

import com.mibefen.sdk.engine.AdSdk;

/**
 * The source of a native ad's data (what a native ad's network adapter builds, AdapterState's
 * adProvider), which the ad's checks read. So far what the WebView verifier of a native ad
 * (WebViewAdPresenter) reads of it to fill the ad's request params; the native ads' own adapters
 * add the rest as they come back. A network adapter's ad wrapper ({@link AdController}) is one too,
 * since the controllers hand it to the same verifier.
 * <p>
 * Written in Java so that the Kotlin callers of the wrappers keep reading these as properties
 * ({@code wrapper.sdk}).
 */
public interface AdDataHolder {
    /** The mediation SDK that served the ad. */
    AdSdk getSdkType();

    /** The ad network of the ad. */
    AdSdk getSdk();

    /** The creative id found in adObject. */
    String formatAdInfo(Object adObject);

    String getCreativeId();

    String getAdId();

    String getBidToken();

    /**
     * The ad's format and size (AdFormatInfo), not a load state.
     */
    AdFormatInfo getAdState();

    AdFilterData getAdInfoHolder();

    /** The ad's content text, which a native ad reports as its tag. */
    String getErrorMessage();

    /** The ad unit the ad was loaded for. */
    String getAdUnitId();

    /** The ad (the object the mediation loaded) came. */
    void onAdLoaded(Object adObject);

    /** What read the ad's content (the ad's extractor); null when there is none. */
    AdViewHolder2 getTracker();

    /** Lets go of what the source read of the ad. */
    void release();

    /** Lets go of the source and of the ad. */
    void destroy();

    /** The content the source found in the ad (a NativeAdContent for a Google native ad); none by default. */
    default Object getNativeData() {
        // A source that does not override this reports no content. Readers get null, not an empty
        // object.
        return null;
    }
}
