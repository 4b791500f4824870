/*
 * Holds the state of a rewarded ad for the blocker: a weak reference to the ad, its mediator info
 * and a content adapter. Ids, tags and creative data come from the adapter, which is fed the ad
 * object through loadData. Ad unit, SDK type and format info come from the mediator info. destroy
 * resets the adapter and clears the mediator info after the base cleanup.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.List;

public class RewardedAdWrapper extends BaseAdBlocker implements AdDataHolder {

    public final AdContentBase<Object> adapter;
    public final MediatorExtraData adInfo;
    /**
     * When true, isLoaded reports true whatever the mediator SDK.
     */
    public final boolean bypassCheck;

    public RewardedAdWrapper(Object ad, @Nullable List<String> classNamesToCheck, MediatorExtraData adInfo, @Nullable EventBus dispatcher, AdContentBase<Object> adapter, boolean bypassCheck) {
        super(classNamesToCheck, dispatcher);
        // Weak, so the wrapper does not keep the ad alive; onAdLoaded reads it back.
        setAdViewRef(new WeakReference<>(ad));
        this.adInfo = adInfo;
        this.adapter = adapter;
        this.bypassCheck = bypassCheck;
    }

    @NonNull
    @Override
    public String formatAdInfo(@Nullable Object ad) {
        // Feeds the given ad to the adapter and then returns whatever id the adapter has parsed,
        // which may be null.
        adapter.loadData(new WeakReference<>(ad));
        return adapter.getParsedId();
    }

    @Nullable
    @Override
    public String getPlacement() {
        return null;
    }

    @Override
    public boolean isLoaded() {
        // True for an IRONSOURCE or LEVELPLAY mediator SDK; for any other SDK it is bypassCheck.
        return getSdkType() == AdSdk.IRONSOURCE || getSdkType() == AdSdk.LEVELPLAY || bypassCheck;
    }

    @NonNull
    @Override
    public AdSdk getSdk() {
        // Fixed to UNITY, while getSdkType returns the mediator SDK from adInfo.
        return AdSdk.UNITY;
    }

    @Override
    public void release() {
        // Hands off to the adapter's refresh.
        adapter.refresh();
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    @Nullable
    @Override
    public String getCreativeId() {
        // A null adapter gives a null creative id.
        if (adapter != null) {
            return adapter.getCreativeId();
        }
        return null;
    }

    @Nullable
    @Override
    public AdViewHolder2<?> getTracker() {
        return adapter;
    }

    @Nullable
    public AdType2 getAdDataType() {
        if (adapter != null) {
            // With no adapter the type falls back to REWARDED_AD_JSON.
            return adapter.getAdType();
        } else return AdType2.REWARDED_AD_JSON;
    }


    @Nullable
    @Override
    public String getErrorMessage() {
        return adapter.resolveTag(getAdView());
    }

    @Nullable
    @Override
    public String getBidToken() {
        return null;
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        WeakReference<Object> ref = getAdViewRef();
        // Loads from the stored ad reference, not the argument; without a stored reference nothing
        // is loaded.
        if (ref != null) {
            adapter.loadData(ref);
        }
    }

    @Nullable
    @Override
    public String getAdId() {
        return adapter.getAdId();
    }

    @NonNull
    @Override
    public AdFormatInfo getAdState() {
        return adInfo.getAdFormatInfo(AdFormat.REWARDED);
    }

    @NonNull
    @Override
    public AdSdk getSdkType() {
        return adInfo.getMediatorSdk();
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the adapter's cached values are reset and the mediator
        // info is cleared.
        super.destroy();
        adapter.reset();
        adInfo.clear();
    }
}
