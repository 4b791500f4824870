/*
 * Describes one InMobi interstitial: the ad object is held weakly, request data lives in a
 * MediatorExtraData, and creative data lives in an adapter supplied by the caller. Getters
 * delegate to one of the two. release does nothing, so only destroy frees them.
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

public class InMobiInterstitial2 extends BaseAdBlocker{

    public final MediatorExtraData adInfo;
    public final AdContentBase<Object> adapter;
    public InMobiInterstitial2(Object ad, @Nullable List<String> rules, MediatorExtraData adInfo, @Nullable EventBus owner, AdContentBase<Object> adapter) {
        super(rules, owner);
        setAdViewRef(new WeakReference<>(ad));
        this.adInfo = adInfo;
        this.adapter = adapter;
    }

    @Nullable
    @Override
    public String formatAdInfo(@Nullable Object ad) {
        // Prefers the creative id in adInfo. When that id is null or empty, the adapter's id is
        // used instead.
        if (!TextUtils.isEmpty(adInfo.getCreativeId())) {
            return adInfo.getCreativeId();
        }
        return adapter.getCreativeId();
    }

    @Override
    @Nullable
    public String getBidToken() {
        return null;
    }

    @Override
    @NonNull
    public AdSdk getSdk() {
        return AdSdk.INMOBI;
    }

    @Override
    public void release() {
    }

    @Override
    @Nullable
    public ViewGroup getContainer() {
        // The ad object is returned as a container only when it is itself a ViewGroup; any other
        // object yields null.
        if (adInfo.getAdObject() instanceof ViewGroup) {
            return (ViewGroup) adInfo.getAdObject();
        } else return null;
    }

    @Override
    @NonNull
    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    @Override
    @Nullable
    public AdViewHolder2 getTracker() {
        return adapter;
    }

    @Override
    @Nullable
    public String getAdId() {
        return adapter.getAdId();
    }

    @Override
    @Nullable
    public String getErrorMessage() {
        return adapter.getAdContent();
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
    }

    @Override
    @Nullable
    public String getPlacement() {
        return adInfo.getMediationData();
    }

    @Override
    @NonNull
    public AdFormatInfo getAdState() {
        // Format info is always requested for INTERSTITIAL.
        return adInfo.getFormatInfo(AdFormat.INTERSTITIAL);
    }

    @Override
    @NonNull
    public AdSdk getSdkType() {
        return adInfo.getSdk();
    }

    @Override
    public void destroy() {
        // Base teardown runs before the caller-supplied adapter and adInfo are released.
        super.destroy();
        adapter.release();
        adInfo.release();
    }
}
