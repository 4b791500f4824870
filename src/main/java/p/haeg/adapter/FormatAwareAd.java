/*
 * Loader bound to one ad format. Before each retry run, it flags the ad info as having a bid
 * response when the AppLovin helper returns a non-empty bid response for that format.
 */
package p.haeg.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.adformat.AdFormat;

public abstract class FormatAwareAd<T> extends BaseAdLoader<T> {

    public final AdFormat format2;

    public FormatAwareAd(@NonNull MediationParams baseParams, @NonNull AdFormat format) {
        super(baseParams);
        this.format2 = format;
    }

    @Override
    public void runWithRetry(Object ad, MediatorExtraData adInfo, String markup) {
        // Set before delegating so the retry run sees the flag; a null or empty response sets it
        // to false.
        adInfo.setHasBidResponse(isAdDataPresent(ad));
        super.runWithRetry(ad, adInfo, markup);
    }

    public final boolean isAdDataPresent(@Nullable Object ad) {
        String appLovinUnifiedNetworkResponse = AppLovinHelper.INSTANCE.getBidResponseForFormat(ad, format2);
        return !TextUtils.isEmpty(appLovinUnifiedNetworkResponse);
    }
}
