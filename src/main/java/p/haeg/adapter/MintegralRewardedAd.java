/*
 * Adapts a Mintegral rewarded ad to the blocker's data-holder queries. Ad id, unit id, container
 * and format info come from the mediator extra data. Bid token, config, error message and tracking
 * go through one AdEventHandler built for the rewarded format. Ad objects are held weakly, and
 * destroy tears down the base, then the handler, then the extra data.
 */
package p.haeg.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.List;

public class MintegralRewardedAd extends BaseAdBlocker implements AdDataHolder {

    public final AdEventHandler adapterHelper;
    public final MediatorExtraData adData;

    /**
     * The handler is built from adData's mediator SDK, so adData must not be null here.
     */
    public MintegralRewardedAd(Object adObject, @Nullable List<String> adObjectsRefs, MediatorExtraData adData, RewardedGenericConfig rewardedFormat, @Nullable EventBus adTracker) {
        super(adObjectsRefs, adTracker);
        setAdViewRef(new WeakReference<>(adObject));
        this.adData = adData;
        this.adapterHelper = new AdEventHandler(rewardedFormat, adData.getMediatorSdk(), AdFormat.REWARDED, PlacementType.MINTEGRAL_REWARDED_OBJECT);
    }

    @Nullable
    @Override
    public String getBidToken() {
        return adapterHelper.getBidToken();
    }

    @Nullable
    @Override
    public String getCreativeId() {
        // No creative id or placement is known for this ad; both queries answer null.
        return null;
    }

    @Nullable
    @Override
    public String getPlacement() {
        return null;
    }

    @Nullable
    @Override
    public String getAdId() {
        return adData.getAdId();
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return adData.getAdUnitId();
    }

    @Override
    public CreativeType getConfig() {
        return adapterHelper.getConfig();
    }

    @Nullable
    @Override
    public ViewGroup getContainer() {
        // Only a ViewGroup counts as a container; any other view, or none, gives null.
        if (adData.getAdView() instanceof ViewGroup) {
            return (ViewGroup) adData.getAdView();
        }
        return null;
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        // Each load replaces the handler's weak reference, so only the latest loaded ad is
        // tracked.
        adapterHelper.setAdRef(new WeakReference<>(ad));
    }

    @Override
    public void destroy() {
        super.destroy();
        adapterHelper.reset();
        adData.clear();
    }

    @Nullable
    @Override
    public AdViewHolder2 getTracker() {
        return adapterHelper;
    }

    @Nullable
    @Override
    public String formatAdInfo(@Nullable Object ad) {
        // The adapter value for the mediator and Mintegral pair is used when it is non-empty. A
        // null or empty value falls back to the handler's value.
        return !TextUtils.isEmpty(adData.getAdapterValue(getSdkType(), getSdk())) ? adData.getAdapterValue(getSdkType(), getSdk()) : this.adapterHelper.getFallbackValue();
    }

    @Override
    public void release() {
        adapterHelper.release();
    }

    @Nullable
    public AdType2 getAdType() {
        return AdType2.REWARDED_AD_JSON;
    }

    @Nullable
    @Override
    public String getErrorMessage() {
        return adapterHelper.getErrorMessage();
    }

    @NonNull
    @Override
    public AdSdk getSdk() {
        return AdSdk.MINTEGRAL;
    }

    @NonNull
    @Override
    public AdFormatInfo getAdState() {
        return adData.getFormatInfo(AdFormat.REWARDED);
    }

    @NonNull
    @Override
    public AdSdk getSdkType() {
        return adData.getMediatorSdk();
    }
}
