/*
 * Adapts a native ad to NoOpAdNetworkAdapter by answering queries from adHolder and adConfig. It
 * reports AdType2.NATIVE_AD, NATIVE format info and a fixed AdSdk constant from getAdSdk. The ad
 * is held only through a WeakReference that onAdLoaded passes to the holder. destroy destroys the
 * holder, releases the config, then clears and drops that reference. Several members do nothing or
 * return null.
 */
package p.haeg.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class NativeAdWrapper extends NoOpAdNetworkAdapter {


    public final AdContentBase<Object> adHolder;
    public final MediatorExtraData adConfig;
    /**
     * Set to null by destroy; after that, onAdLoaded wraps its argument instead.
     */
    public WeakReference<Object> adRef;

    public NativeAdWrapper(@NonNull Object ad, @NonNull MediatorExtraData mediatorExtraData, AdContentBase<Object> adContentBase) {
        adRef = new WeakReference<Object>(ad);
        this.adConfig = mediatorExtraData;
        this.adHolder = adContentBase;
    }

    @Override
    public void release() {
        adHolder.release();
    }

    @Override
    public void destroy() {
        adHolder.destroy();
        adConfig.release();
        // Clearing before nulling also empties the reference the holder may share, since
        // onAdLoaded passes this same instance.
        adRef.clear();
        adRef = null;
    }

    @Override
    public @NonNull String formatAdInfo(@Nullable Object ad) {
        return adHolder.getAdInfo();
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        // The constructor's reference takes priority over the argument. The argument is used only
        // after destroy, and a null argument then sets nothing.
        if (adRef != null) {
            adHolder.setAdReference(adRef);
        } else if (ad != null) {
            adHolder.setAdReference(new WeakReference<>(ad));
        }
    }

    @Override
    public AdType2 getAdType() {
        return AdType2.NATIVE_AD;
    }

    @Override
    public @NonNull String getAdUnitId() {
        return adConfig.getAdUnitId();
    }

    @Override
    public @Nullable String getNetworkName() {
        return adHolder.getNetworkName();
    }

    @Override
    public @Nullable ViewGroup getViewGroup() {
        return null;
    }

    @Override
    public @NonNull AdFormatInfo getAdFormat() {
        return adConfig.getAdFormatInfo(AdFormat.NATIVE);
    }

    @Override
    public @NonNull AdSdk getAdNetwork() {
        // Reads the SDK from adConfig, whereas getAdSdk returns a fixed constant, so the two can
        // differ.
        return adConfig.getAdSdk();
    }

    @Override
    public @Nullable String getPlacement() {
        return adConfig.getPlacement();
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void setActivity(Activity activity) {
    }

    @Override
    public @NonNull AdSdk getAdSdk() {
        return AdSdk.INMOBI;
    }

    @Override
    public @Nullable String getAdPayload() {
        return null;
    }

    @Override
    public @Nullable String getCreativeId() {
        // Only this getter guards against a null holder; the other holder-backed methods call it
        // directly.
        if (adHolder != null) {
            return adHolder.getCreativeId();
        }
        return null;
    }

    @Override
    public @Nullable String getResponseId() {
        return adHolder.getResponseId();
    }

    @Override
    public @Nullable AdHandle<?> getAdHolder() {
        return adHolder;
    }
}
