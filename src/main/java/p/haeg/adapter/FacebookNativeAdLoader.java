/*
 * Loader for Facebook native ads. When an ad is rendered, it wraps the ad in a mediator-extra
 * record and asks AdNetworkFactory2 for a request holder. If the holder exists, it takes the
 * response parser and the ad provider from that holder's listener state. createReport builds a
 * report from the ad's placement id and the provider's SDK.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.facebook.ads.NativeAd;

import org.json.JSONObject;

public class FacebookNativeAdLoader extends BaseAdLoader<NativeAd> {

    public FacebookNativeAdLoader(@NonNull MediationParams mediationParams) {
        super(mediationParams);
    }

    @Override
    public void renderAd(@NonNull NativeAd nativeAd) {
        MediatorExtraData ltvMediatorExtra = new MediatorExtraData(AdSdk.FACEBOOK, nativeAd, AdFormat.NATIVE, adUnitId);
        ltvMediatorExtra.setAdSdk(AdSdk.FACEBOOK);
        AdCacheHolder request = AdNetworkFactory2.INSTANCE.createAdapter(createTask(nativeAd, ltvMediatorExtra, "FacebookAdapter"));
        currentRequest = request;

        // On a missing request, responseParser and adProvider keep whatever values they held
        // before.
        if (isMissingRequest(request, "FacebookAdapter")) {
            return;
        }

        AdapterState adapterState = currentRequest.getOrCreateListener();
        responseParser = (NativeAdDataSource) adapterState.getResponseParser();
        adProvider = (AdDataHolder) adapterState.getAdProvider();
    }

    @Nullable
    public Object createEmptyAdData() {
        return null;
    }

    @Override
    public AdRequest3 createReport(@NonNull NativeAd ad, @Nullable JSONObject responseObj) {
        // Reads adProvider, which renderAd assigns only when a request holder was created.
        return new AdRequest3(ad.getPlacementId(), adProvider.getSdk());
    }
}
