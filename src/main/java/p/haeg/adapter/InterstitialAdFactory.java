/*
 * Builds the listener for an IronSource interstitial. It picks a no-op handler when the params are
 * ready and a web handler otherwise, and points that handler weakly at the ad data or the ad view.
 * It then stores the handler on the params and wraps the params in a JSON or a default instance,
 * chosen by the handler's data type.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class InterstitialAdFactory implements AdapterFactory2 {
    @Override
    @NonNull
    public AdListener2 createAdapter(@NonNull AdParams adParams) {
        AdSdkAdapter sdkAdapter = (AdSdkAdapter) AdRegistry.getInstance().getAdapter(AdSdk.IRONSOURCE, AdFormat.INTERSTITIAL);
        AdContentBase adHandler = null;
        Object adData = null;

        if (adParams.isReady()) {
            adHandler = new NoOpAdHandler(AdFormat.INTERSTITIAL);
            adData = adParams.getAdData();
        } else {
            adHandler = new WebAdHandler(sdkAdapter, adParams);
            adData = adParams.getAdView();
        }
        // The weak reference leaves the ad object's lifetime to whoever else holds it.
        adHandler.setAdRef(new WeakReference<>(adData));
        adParams.setAdHandle(adHandler);
        if (adHandler.getDataType() == AdDataType.JSON) {
            return new JsonAdInstance(adParams);
        }
        return new DefaultAdInstance(adParams);
    }
}
