/*
 * Presents an AppLovin banner as an ad instance. Identity data comes from the mediator extra data,
 * the banner view is held weakly, and tracking and error reporting are delegated to a
 * BannerTracker built with the mediation SDK. getSdk always returns APPLOVIN, while getSdkType
 * returns the mediating SDK.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class ApplovinBannerAd extends AdInstanceBase {

    /**
     * Held weakly so this instance does not keep the banner alive. getContainer returns it only
     * when it is a ViewGroup.
     */
    public final WeakReference<Object> weakAd;
    public final MediatorExtraData extraData;
    public final BannerTracker bannerTracker;

    public ApplovinBannerAd(Object ad, MediatorExtraData extraData, TrackerConfig config) {
        this.weakAd = new WeakReference<>(ad);
        this.extraData = extraData;
        this.bannerTracker = new BannerTracker(config, extraData.getMediationSdk());
    }

    @Nullable
    @Override
    public String getAdId() {
        return extraData.getAdId();
    }

    @Nullable
    @Override
    public String getPlacement() {
        return null;
    }

    @NonNull
    @Override
    public AdSdk getSdkType() {
        return extraData.getMediationSdk();
    }

    @NonNull
    @Override
    public AdFormatInfo getAdFormatInfo() {
        return extraData.getFormatInfo(AdFormat.BANNER);
    }

    @NonNull
    @Override
    public AdSdk getSdk() {
        return AdSdk.APPLOVIN;
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return extraData.getAdUnitId();
    }

    @Nullable
    @Override
    public String getBidToken() {
        return null;
    }

    @Nullable
    @Override
    public ViewGroup getContainer() {
        if (weakAd.get() instanceof ViewGroup) {
            return (ViewGroup) weakAd.get();
        }
        return null;
    }

    @Nullable
    @Override
    public AdViewHolder2 getTracker() {
        return bannerTracker;
    }

    @Nullable
    @Override
    public String getErrorMessage() {
        return bannerTracker.getErrorMessage();
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        // The tracker receives its own new weak reference to the loaded ad.
        bannerTracker.setAd(new WeakReference<>(ad));
    }

    @Nullable
    @Override
    public String formatAdInfo(@Nullable Object loadedAd) {
        // When the banner is mediated through MAX, the creative id is returned; in every other
        // case the tracker's info is returned. The argument is ignored.
        if (getSdkType() == AdSdk.MAX) {
            return extraData.getCreativeId();
        } else {
            return this.bannerTracker.getAdInfo();
        }
    }

    /**
     * Full teardown: the hierarchy listener is removed, the reference cleared, and the tracker and
     * extra data are freed. release, by contrast, only stops tracking.
     */
    @Override
    public void destroy() {
        if (weakAd.get() != null) {
            if (weakAd.get() instanceof ViewGroup) {
                ((ViewGroup) weakAd.get()).setOnHierarchyChangeListener(null);
            }
        }
        weakAd.clear();
        bannerTracker.destroy();
        extraData.release();
    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
        bannerTracker.stopTracking();
    }

    @Override
    public void show(Activity activity) {
    }
}
