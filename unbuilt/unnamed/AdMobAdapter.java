/*
 * Connects the Google Mobile Ads SDK to the NetworkAdapter contract: it reports whether the SDK
 * can be used, initializes it, reports its version, and builds ad objects. The host is expected to
 * check isSdkAvailable before calling initialize or createAd, because both call straight into SDK
 * classes. createAd chooses an interstitial, rewarded or banner wrapper by format, and each
 * wrapper gets the same holder, request parameters, ad unit and callback.
 */
package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import io.bidmachine.AdsFormat;
import io.bidmachine.protobuf.Waterfall;

public final class AdMobAdapter extends NetworkAdapter
{
    @Override
    public final NetworkAd createAd(final NetworkHolder networkHolder, final AdRequestParams requestParams, final AdsFormat adsFormat, final Waterfall.Configuration.AdUnit adUnit, final DispatchingCallback2 dispatchingCallback2) {
        switch (adsFormat) {
            default: {
                return null;
            }
            case Interstitial:
            case InterstitialStatic:
            case InterstitialVideo: {
                return new AdMobInterstitialAd(networkHolder, requestParams, adsFormat, adUnit, dispatchingCallback2);
            }
            case Rewarded:
            case RewardedStatic:
            case RewardedVideo: {
                return new AdMobRewardedAd(networkHolder, requestParams, adsFormat, adUnit, dispatchingCallback2);
            }
            case Banner_300x250: {
                return new AdMobBannerAd(networkHolder, requestParams, adsFormat, adUnit, dispatchingCallback2, AdSize.MEDIUM_RECTANGLE);
            }
            case Banner_728x90: {
                return new AdMobBannerAd(networkHolder, requestParams, adsFormat, adUnit, dispatchingCallback2, AdSize.LEADERBOARD);
            }
            // Banner_300x250 maps to MEDIUM_RECTANGLE and Banner_728x90 to LEADERBOARD, while both
            // plain Banner and Banner_320x50 map to BANNER.
            case Banner_320x50:
            case Banner: {
                return new AdMobBannerAd(networkHolder, requestParams, adsFormat, adUnit, dispatchingCallback2, AdSize.BANNER);
            }
        }
    }
    
    @Override
    public final void initialize(final Context context) {
        // No completion listener is passed, so this call does not wait for the SDK to finish
        // initializing.
        MobileAds.initialize(context);
    }
    
    /**
     * Available only if the manifest metadata holds a non-empty APPLICATION_ID and the Ad Manager
     * classes are present.
     */
    @Override
    public final boolean isSdkAvailable(final Context context) {
        boolean available = true;
        boolean hasAppId;
        try {
            // Flag 128 is PackageManager.GET_META_DATA. Without it, metaData is not filled in.
            final BaseBundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
            if (metaData != null) {
                hasAppId = !TextUtils.isEmpty(metaData.getString("com.google.android.gms.ads.APPLICATION_ID"));
            } else {
                hasAppId = false;
            }
        }
        catch (Exception ex) {
            hasAppId = false;
        }
        if (hasAppId) {
            boolean classPresent = false;
            try {
                // Reading a static field checks that the Ad Manager classes are present
                final int marker = AdManagerAdView.a;
                classPresent = true;
            }
            catch (Exception | LinkageError ex) {
            }
            if (classPresent) {
                return available;
            }
        }
        return false;
    }
    
    @Override
    public final SdkVersion getVersion() {
        final VersionInfo version = MobileAds.getVersion();
        // Only major, minor and micro are kept.
        return new SdkVersion(version.getMajorVersion(), version.getMinorVersion(), version.getMicroVersion());
    }

    public AdMobAdapter(final int id, final SdkVersion version) {
        // The id and version are stored by NetworkAdapter, not by this class.
        super(id, version);
    }
}
