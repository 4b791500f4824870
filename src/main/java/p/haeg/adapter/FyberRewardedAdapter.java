/*
 * Handles a Fyber rewarded ad. The constructor keeps the publisher's RewardedListener and starts
 * the load cycle. createAdObject hands out a FyberRewardedListener bound to this adapter, which
 * relays Fyber callbacks to the publisher and updates this adapter's state. The listener
 * registration, show and load hooks do nothing.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.fyber.rewarded.FyberRewardedAd;
import com.fyber.fairbid.ads.rewarded.RewardedListener;

public class FyberRewardedAdapter extends AbstractAdHandler<FyberRewardedAd> {

    public final RewardedListener rewardedListener;
    public final RewardedListener fyberListener = new FyberRewardedListener(this);
    public AdListener2 adListener;

    public FyberRewardedAdapter(@NonNull MediationParams baseParams) {
        super(baseParams);
        // The cast requires the publisher listener to be a RewardedListener; it is stored before
        // runLoadCycle so it is set if loading triggers callbacks.
        rewardedListener = (RewardedListener) baseParams.getPublisherListener();
        runLoadCycle();
    }

    @NonNull
    public MediatorExtraData createAdInfo(FyberRewardedAd fyberAd, String templateBody, Object networkData) {
        MediatorExtraData fyberAdInfo = new MediatorExtraData(AdSdk.FYBER, fyberAd, AdFormat.REWARDED, fyberAd.getPlacementId());
        // The template body is stored as the creative id.
        fyberAdInfo.setCreativeId(templateBody);
        return fyberAdInfo;
    }

    @Override
    public void registerListeners() {
    }

    @Override
    public void onShowAd() {

    }

    @Override
    public void onLoadAd() {

    }

    @Nullable
    @Override
    public Object createAdObject() {
        return fyberListener;
    }
}
