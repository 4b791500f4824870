/*
 * Wraps a native ad object for one SDK behind the NoOpAdNetworkAdapter interface and delegates
 * queries to an AdEventHandler and to the MediatorExtraData it was built with. The constructor
 * fetches the registry's native adapter for the SDK constant that getAdSdk returns and gives it to
 * the handler. Display and load events go to the handler, while the unit id, placement, format
 * info and mediator SDK come from the extra data. destroy detaches a ViewGroup's hierarchy
 * listener and then releases the reference, the handler and the extra data.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class MintegralNativeAdapter2 extends NoOpAdNetworkAdapter {

    public final WeakReference<Object> adRef;
    public final AdEventHandler nativeAd;
    public final MediatorExtraData adData;

    public MintegralNativeAdapter2(Object object, MediatorExtraData adData) {
        // A weak reference, so this wrapper does not keep the ad object alive.
        this.adRef = new WeakReference<>(object);
        this.adData = adData;
        AdFormat format = AdFormat.NATIVE;
        // The registry entry for this SDK and the native format must be a MintegralNativeAdapter,
        // or the cast throws.
        MintegralNativeAdapter nativeAdAdapter = (MintegralNativeAdapter) AdRegistry.getInstance().getAdapter(AdSdk.MINTEGRAL, format);
        this.nativeAd = new AdEventHandler(nativeAdAdapter, adData.getSdk(), format, AdObjectType.MINTEGRAL_NATIVE_OBJECT);
    }

    @Override
    public void destroy() {
        // Only a ViewGroup ad object can carry a hierarchy listener, so other objects skip this
        // step.
        if (adRef.get() != null && adRef.get() instanceof ViewGroup) {
            ((ViewGroup) adRef.get()).setOnHierarchyChangeListener(null);
        }
        adRef.clear();
        nativeAd.release();
        adData.release();
    }


    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.MINTEGRAL;
    }

    @Nullable
    @Override
    public ViewGroup getAdContainer() {
        // The container comes from the extra data's ad object, not from adRef, so it is still
        // available after adRef is cleared.
        if (adData.getAdObject() instanceof ViewGroup) {
            return (ViewGroup) adData.getAdObject();
        } else {
            return null;
        }
    }


    @NonNull
    @Override
    public String getAdUnitId() {
        return adData.getAdUnitId();
    }

    public void onAdImpression() {
    }

    @Override
    public void onAdDisplayed() {
        nativeAd.onViewShown();
    }

    @Nullable
    @Override
    public String getCreativeId() {
        return null;
    }

    @Nullable
    @Override
    public AdViewHolder2<?> getTracker() {
        return nativeAd;
    }

    @Nullable
    public String getTrackingId() {
        return null;
    }

    @Nullable
    @Override
    public String getPlacement() {
        return adData.getPlacement();
    }

    @Override
    public void onAdLoaded(@Nullable Object object) {
        // The loaded object is passed on only as a weak reference, so the handler does not hold it
        // strongly either.
        WeakReference<Object> weakReference = new WeakReference<>(object);
        nativeAd.onAdLoaded(weakReference);
    }

    @NonNull
    @Override
    public AdFormatInfo getAdNetworkObject() {
        return adData.getFormatInfo(AdFormat.NATIVE);
    }

    @Override
    public AdType2 getAdType() {
        return AdType2.NATIVE_AD;
    }

    @Nullable
    @Override
    public String getAdId() {
        return nativeAd.getNetworkAdId();
    }

    @Nullable
    public String getCreativeName() {
        return nativeAd.getCreativeName();
    }

    @Nullable
    @Override
    public String extractText(@Nullable Object actualAdObject) {
        // A non-empty adapter value from the extra data wins; otherwise the handler's network
        // label is returned. getSdk is the mediator SDK from the extra data, while getAdSdk is the
        // fixed SDK of this wrapper.
        if (!TextUtils.isEmpty(adData.getAdapterValue(getSdk(), getAdSdk())))  {
            return adData.getAdapterValue(getSdk(), getAdSdk());
        } else {
            return nativeAd.getNetworkLabel();
        }
    }

    @NonNull
    @Override
    public AdSdk getSdk() {
        return adData.getSdk();
    }

    @Override
    public void setActivity(Activity activity) {
    }
}
