/*
 * Adapts one full-screen ad to AdDataHolder by answering each query from two sources. adHolder
 * supplies creative type, creative id, response id and tag. adConfig supplies ad unit, placement,
 * SDK and format info. The ad object itself is held only weakly through setAdViewRef. destroy
 * tears down the base class first, then adHolder, then adConfig.
 */
package p.haeg.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChartboostAdWrapper extends BaseAdBlocker implements AdDataHolder {

    public final AdContentBase<Object> adHolder;
    public final MediatorExtraData adConfig;
    public final AdType2 adType;

    public ChartboostAdWrapper(Object adRef, @Nullable List<String> excludedSdks, MediatorExtraData adConfig, @Nullable AdType2 adType, AdContentBase<Object> adHolder, @Nullable EventBus eventsManager) {
        super(excludedSdks, eventsManager);
        setAdViewRef(new WeakReference<Object>(adRef));
        this.adConfig = adConfig;
        this.adType = adType;
        this.adHolder = adHolder;
    }

    @Override
    public void release() {
        adHolder.release();
    }

    @NonNull
    @Override
    public CreativeType getConfig() {
        if (adHolder != null) {
            return adHolder.getCreativeType();
        }
        // Only this getter tolerates a null adHolder. The other holder-backed methods call it
        // directly, so they require a holder.
        return CreativeType.UNKNOWN;
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return adConfig.getAdUnitId();
    }

    @Nullable
    @Override
    public String getCreativeId() {
        return adHolder.getCreativeId();
    }

    @Nullable
    @Override
    public AdViewHolder2<?> getTracker() {
        return adHolder;
    }

    @Nullable
    public AdType2 getAdType() {
        return adType;
    }

    @Nullable
    @Override
    public String getAdId() {
        return adHolder.getResponseId();
    }

    @Nullable
    @Override
    public String getPlacement() {
        return adConfig.getPlacement();
    }

    @NonNull
    @Override
    public AdFormatInfo getAdState() {
        // Format info is always requested for AdFormat.INTERSTITIAL, whatever adType holds.
        return adConfig.getAdFormatInfo(AdFormat.INTERSTITIAL);
    }

    @NonNull
    @Override
    public AdSdk getSdkType() {
        return adConfig.getAdSdk();
    }

    @Nullable
    @Override
    public String getBidToken() {
        return null;
    }

    @Nullable
    @Override
    public String getErrorMessage() {
        return adHolder.getTag();
    }

    @NonNull
    @Override
    public String formatAdInfo(@Nullable Object ad) {
        String str = adConfig.getCreativeId();
        // Prefers the mediator's creative id. A null or empty id falls back to the holder's id,
        // while any other value is returned as it is.
        if (str == null || str.isEmpty()) {
            return adHolder.getCreativeId();
        } else {
            return str;
        }
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        // An Activity argument becomes the ad reference. Anything else, including null, falls back
        // to the current activity, and nothing is set when that is null too.
        if (ad instanceof Activity) {
            adHolder.setAdReference(new WeakReference<>(ad));
        } else {
            if (getActivity() != null) {
                adHolder.setAdReference(new WeakReference<>(getActivity()));
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        adHolder.destroy();
        adConfig.release();
    }

    /**
     * getSdk returns a fixed constant, while getSdkType reads the SDK from adConfig, so the two
     * can differ.
     */
    @Override
    public @NonNull AdSdk getSdk() {
        return AdSdk.CHARTBOOST;
    }
}
