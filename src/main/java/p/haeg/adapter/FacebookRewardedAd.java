/*
 * Describes one Facebook rewarded ad: the ad object is held through a weak reference, request data
 * comes from the MediatorExtraData, and creative data comes from a FacebookAdapter built for that
 * data's SDK. Most getters are one-line delegations to one of these two.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.List;

public class FacebookRewardedAd extends BaseAdBlocker implements AdDataHolder {

    public final MediatorExtraData adInfo;
    public final FacebookAdapter adapter;

    public FacebookRewardedAd(Object ad, @Nullable List<String> rules, MediatorExtraData adInfo, @Nullable EventBus owner) {
        super(rules, owner);
        setAdViewRef(new WeakReference<>(ad));
        this.adInfo = adInfo;
        // The adapter is keyed by the SDK in adInfo. getSdkType reports that same SDK, while
        // getSdk always reports FACEBOOK.
        this.adapter = new FacebookAdapter(adInfo.getSdk());
    }

    @Override
    public void destroy() {
        // Full teardown: the base runs first, then the adapter and adInfo are released. release
        // below frees only the adapter.
        super.destroy();
        adapter.release();
        adInfo.release();
    }

    @Override
    @Nullable
    public String getAdId() {
        return null;
    }

    @Override
    @NonNull
    public AdSdk getSdk() {
        return AdSdk.FACEBOOK;
    }

    @Override
    public void release() {
        adapter.release();
    }

    public void collectAdData() {
        adapter.collectAdData();
    }

    @Override
    public CreativeType getConfig() {
        return adapter.getCreativeType();
    }

    @Override
    @NonNull
    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    @Override
    @Nullable
    public String getBidToken() {
        return null;
    }

    @Override
    public @Nullable AdViewHolder2 getTracker() {
        return adapter;
    }

    @Nullable
    public AdType getAdType() {
        return AdType.REWARDED_AD_JSON;
    }

    @Nullable
    public String getAdDetails() {
        return null;
    }

    @Override
    @Nullable
    public String getErrorMessage() {
        return adapter.getAdContent();
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        // The adapter gets only a weak reference, so it does not keep the loaded ad reachable.
        adapter.setAdReference(new WeakReference<>(ad));
    }

    @Override
    @Nullable
    public String getPlacement() {
        return adInfo.getMediationData();
    }

    @Override
    @NonNull
    public AdFormatInfo getAdState() {
        // Format info is always read for the REWARDED format.
        return adInfo.getFormatInfo(AdFormat.REWARDED);
    }

    @Override
    @NonNull
    public AdSdk getSdkType() {
        return adInfo.getSdk();
    }

    @Override
    public @NonNull String formatAdInfo(@Nullable Object ad) {
        // Returns the adapter's creative id whatever object is passed.
        return adapter.getCreativeId();
    }
}
