package com.drateno.mas.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import org.json.JSONObject;

import java.util.List;

/**
 * What the full-screen ads (interstitial, reward, app open) share: their waterfall is the backend's configuration of
 * their ad type, their format adapters come from the network adapters of the configured networks, and the load's
 * time limit is the ad type's "timeout" (milliseconds; none when absent).
 */
public abstract class Yodo1MasFullScreenFormatAd<A extends Yodo1MasFullScreenFormatAdapter> extends Yodo1MasFullScreenAd<A> {

    /**
     * A is erased at run time, so the class object is what checks and casts the adapter that a
     * network creates.
     */
    private final Class<A> adapterClass;

    protected Yodo1MasFullScreenFormatAd(Class<A> adapterClass) {
        this.adapterClass = adapterClass;
    }

    @Override
    public void setAdapterCallback(A adapter) {
        adapter.setFullScreenAd(this);
    }

    @Override
    public void setAdapterSessionId(A adapter, String sessionId) {
        adapter.adSessionId = sessionId;
    }

    @Override
    public boolean isAdapterBidder(A adapter) {
        return adapter.isBidder();
    }

    @Nullable
    @Override
    public List<Yodo1MasAdapterBase> getNetworkAdapters() {
        return Yodo1MasHelper.getInstance().getAdapters();
    }

    @NonNull
    @Override
    public List<Yodo1MasAdapterBase.AdId> getAdIds(Yodo1MasAdapterBase adapter) {
        return Yodo1MasHelper.getInstance().getAdIds(getAdType(), adapter.getAdvertCode());
    }

    @Nullable
    @Override
    public A createFormatAdapter(Yodo1MasAdapterBase adapter, Yodo1MasAdapterBase.AdId adId) {
        Object formatAdapter = adapter.createAdAdapter(getAdType(), adId);
        // A null or an adapter of another format gives null, meaning this network has no format
        // adapter for the ad id.
        if (!adapterClass.isInstance(formatAdapter)) return null;
        A created = adapterClass.cast(formatAdapter);
        created.sdkVersion = adapter.getSDKVersion();
        return created;
    }

    @Override
    public long getTimeoutMs() {
        JSONObject adTypeConfig = Yodo1MasHelper.getInstance().getAdTypeConfig(getAdType());
        // A missing ad-type configuration or a missing "timeout" gives 0, which means no time
        // limit.
        return adTypeConfig != null ? adTypeConfig.optLong("timeout", 0) : 0;
    }
}
