/*
 * Adds a bid-response flag to the load path of AbstractAdHandler.
 */
package p.haeg.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class NonEmptyCheckAdapter<T> extends AbstractAdHandler<T> {

    public NonEmptyCheckAdapter(@NonNull MediationParams params) {
        super(params);
    }

    @Override
    public void loadAd(Object loadAdParams, MediatorExtraData adInfo, String callingMethod) {
        // The flag is set before the base load runs; a null or empty bid response from
        // AppLovinHelper gives false.
        adInfo.setHasBidResponse(isNotEmpty(loadAdParams));
        super.loadAd(loadAdParams, adInfo, callingMethod);
    }

    public final boolean isNotEmpty(@Nullable Object ad) {
        return !TextUtils.isEmpty(AppLovinHelper.INSTANCE.getBidResponse(ad));
    }
}
