package p.haeg.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Blocking-data holder for InMobi interstitials. The adapter is supplied by the caller, not built
 * here.
 */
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
    public String getCreativeId(@Nullable Object ad) {
        // Prefers a non-empty creative id from the mediation data and falls back to the adapter's.
        if (!TextUtils.isEmpty(adInfo.getCreativeId(getMediationSdk(), getAdNetwork()))) {
            return adInfo.getCreativeId(getMediationSdk(), getAdNetwork());
        }
        return adapter.getCreativeId();
    }

    @Override
    @Nullable
    public String getTitle() {
        return null;
    }

    @Override
    @NonNull
    public AdSdk getAdNetwork() {
        return AdSdk.INMOBI;
    }

    @Override
    public void collectAdData() {
    }

    @Override
    @Nullable
    public ViewGroup getAdView() {
        // Returns the ad object only when it is actually a ViewGroup.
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
    public AdViewHolder2 getAdapter() {
        return adapter;
    }

    @Override
    @Nullable
    public String getAdDetails() {
        return adapter.getAdDetails();
    }

    @Override
    @Nullable
    public String getAdContent() {
        return adapter.getAdContent();
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
    }

    @Override
    @Nullable
    public String getMediationData() {
        return adInfo.getMediationData();
    }

    @Override
    @NonNull
    public AdFormatInfo getFormatInfo() {
        return adInfo.getFormatInfo(AdFormat.INTERSTITIAL);
    }

    @Override
    @NonNull
    public AdSdk getMediationSdk() {
        return adInfo.getSdk();
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the adapter that was passed in, so the caller must not keep using it
        // afterwards.
        adapter.release();
        adInfo.release();
    }
}
