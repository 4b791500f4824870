/*
 * Handles a loaded Google native ad. It records the response info and the ad, runs the retry step,
 * and then picks a response parser and an ad data source. These come either from the current
 * request's listener state or from fresh defaults built around the reflection ids. The parser's
 * data enricher becomes viewTracker, with a click-URL enricher as the fallback, and createReport
 * later builds a report from the chosen ad data source.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.google.android.gms.ads.nativead.NativeAd;

import org.json.JSONObject;

public class GamNativeAdWrapper extends BaseAdLoader<NativeAd> {

    public final AdSdk adSdk;
    public final AdmobGamNativeAdReflectionIds fallbackFactory;

    public GamNativeAdWrapper(@NonNull MediationParams params, @NonNull AdmobGamNativeAdReflectionIds reflectionIds) {
        super(params);
        this.adSdk = params.getAdSdk();
        this.fallbackFactory = reflectionIds;
        this.adUnitId = params.getAdUnitId();
    }

    @Override
    public void renderAd(@NonNull NativeAd nativeAd) {
        // The adapter name is the mediation adapter class when response info exists, and the GAM
        // name otherwise.
        String responseAdapter = nativeAd != null && nativeAd.getResponseInfo() != null ?
                nativeAd.getResponseInfo().getMediationAdapterClassName() : AdSdk.GAM.getName();
        MediatorExtraData dataParams = new MediatorExtraData(adSdk, nativeAd, AdFormat.NATIVE, adUnitId);
        AdResponseTracker.trackResponseInfo(nativeAd.getResponseInfo(),
                dataParams);
        AdResponseTracker.trackAd(nativeAd, dataParams, responseAdapter);
        runWithRetry(nativeAd, dataParams, responseAdapter);

        // Returns early, leaving responseParser, adProvider and viewTracker as they were.
        if (isMissingRequest(currentRequest, responseAdapter)) {
            return;
        }

        AdapterState state = currentRequest.getOrCreateListener();
        if (state != null) {
            responseParser = (NativeAdDataSource) state.getResponseParser();
            adProvider = (AdDataHolder) state.getAdProvider();
            // dataParams then carries the provider's SDK instead of the one it was built with.
            dataParams.setAdSdk(adProvider.getSdk());
        } else {
            // Defaults: a fresh assembler and a GAM source that is given the reflection ids.
            responseParser = new NativeAdAssembler();
            adProvider = new UnifiedNativeSource(AdSdk.GAM, new MediatorExtraData(AdSdk.GAM, nativeAd, AdFormat.NATIVE), fallbackFactory);
        }

        if (responseParser != null) {
            DataEnricher2 viewChangeDetector = responseParser.getDataEnricher();
            if (viewChangeDetector != null) {
                viewTracker = viewChangeDetector;
            } else {
                viewTracker = new ClickUrlEnricher3();
            }
        }
    }

    @Nullable
    public Object getExtra() {
        return null;
    }

    @Override
    public AdRequest3 createReport(@NonNull NativeAd nativeAd, @Nullable JSONObject extras) {
        // Requires renderAd to have set adProvider; extra info is added only when the native data
        // is a NativeAdContent.
        AdRequest3 adParams = new AdRequest3(null, adProvider.getSdk());
        if (adProvider.getNativeData() instanceof NativeAdContent) {
            adParams.setExtraData(((NativeAdContent) adProvider.getNativeData()).getExtraInfo());
        }
        return adParams;
    }
}
