package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import org.json.JSONObject;

/**
 * Handler of a Google custom-format native ad (AdMob or Ad Manager), as GamNativeAdWrapper is of
 * their native ads: the network adapter is made for the ad, and its parser and source become the
 * loader's; when it made none, the custom format's own source is used, with the reflection ids of
 * the handler's mediation. A custom-format ad carries no response info, so the ad counts as served
 * by the mediation itself.
 */
public class NativeCustomAdAdapter extends BaseAdLoader<NativeCustomFormatAd> {

    private final AdSdk adSdk;
    private final AdmobGamNativeAdReflectionIds reflectionIds;

    public NativeCustomAdAdapter(@NonNull MediationParams params, @NonNull AdmobGamNativeAdReflectionIds reflectionIds) {
        super(params);
        this.adSdk = params.getAdSdk();
        this.reflectionIds = reflectionIds;
        // Sets the inherited adUnitId from the params, for renderAd and createReport to use.
        this.adUnitId = params.getAdUnitId();
    }

    @Override
    public void renderAd(@NonNull NativeCustomFormatAd nativeAd) {
        String adapterName = adSdk.getName();
        // currentRequest is checked right after this, before any use of it.
        runWithRetry(nativeAd, new MediatorExtraData(adSdk, nativeAd, AdFormat.NATIVE, adUnitId), adapterName);
        if (isMissingRequest(currentRequest, adapterName)) {
            return;
        }
        // A null state means the network adapter made no listener, so the custom format's own
        // parser and source are used.
        AdapterState state = currentRequest.getOrCreateListener();
        if (state != null) {
            responseParser = (NativeAdDataSource) state.getResponseParser();
            adProvider = (AdDataHolder) state.getAdProvider();
        } else {
            responseParser = new NativeAdAssembler();
            // Unlike the one given to runWithRetry, this MediatorExtraData carries no ad unit id.
            adProvider = new CustomFormatNativeSource(adSdk, new MediatorExtraData(adSdk, nativeAd, AdFormat.NATIVE), reflectionIds);
        }
        // Set on both paths.
        viewTracker = new ClickUrlEnricher3();
    }

    @Override
    public AdRequest3 createReport(@NonNull NativeCustomFormatAd nativeAd, @Nullable JSONObject content) {
        // content is not used; the report needs adProvider, so renderAd must have set it first.
        return new AdRequest3(adUnitId, adProvider.getSdk());
    }
}
