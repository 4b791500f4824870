package com.drateno.mas.mediation;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A network adapter: one a network that the backend's configuration names. It initialises the network's SDK and makes
 * the format adapters that load its ads (an interstitial, reward or app-open adapter for an ad unit, a native adapter
 * for a list of them). Yodo1MasHelper makes one of each configured network by its class name.
 */
public abstract class Yodo1MasAdapterBase {

    /**
     * Listeners waiting for initialisation to end. The list is emptied when it ends and is guarded
     * by this.
     */
    private final List<InitCompletionListener> initCompletionListeners = new ArrayList<>();
    /**
     * initSDK records whether initialisation succeeded, and sdkInitCompleted whether it has ended
     * at all. Both are guarded by this.
     */
    private boolean initSDK;
    private boolean sdkInitCompleted;

    /**
     * An ad unit of a network, with the network's app credentials and the placement it came from. Ad units sort with
     * the highest price first, which is the waterfall's order.
     */
    public static class AdId implements Comparable<AdId> {
        public final String networkName;
        public final String adId;
        public String appId;
        public String appKey;
        public String businessId;
        /** The backend's placement of the unit (a Yodo1MasNetworkPlacement). */
        public final Object object;

        public AdId(String networkName, String adId, Object object) {
            this.networkName = networkName;
            this.adId = adId;
            this.object = object;
        }

        private double price() {
            return object instanceof Yodo1MasNetworkPlacement ? ((Yodo1MasNetworkPlacement) object).price : 0;
        }

        @Override
        public int compareTo(AdId other) {
            // The arguments are swapped so higher prices come first: 2.5 sorts before 1.0. A unit
            // whose object is not a placement counts as 0.
            return Double.compare(other.price(), price());
        }
    }

    /** Where a format adapter's ad is: not loaded, loading, loaded. */
    public enum AdvertStatus {
        NONE,
        LOADING,
        LOADED
    }

    /** The same for a native adapter's ad. */
    public enum AdvertState {
        NONE,
        LOADING,
        LOADED
    }

    /** Hears when the network's initialisation has ended, and whether it succeeded. */
    public interface InitCompletionListener {
        void onInitCompleted(boolean success);
    }

    /** Hears the outcome of initSDK. */
    public interface InitCallback {
        void onAdapterInitSuccessful(String advertCode);

        void onAdapterInitFailed(String advertCode, Yodo1MasError error);
    }

    /** The network's code in the configuration ("mintegral", "admob", ...). */
    @NonNull
    public abstract String getAdvertCode();

    public abstract String getSDKVersion();

    /**
     * Initialises the network's SDK with the network's entry of the configuration (its app id, app key, ...); ends
     * by calling initCompleted.
     */
    public abstract void initSDK(@NonNull Activity activity, @NonNull JSONObject networkConfig, @NonNull InitCallback callback);

    /** The format adapter for an ad unit of this type (e.g. a Yodo1MasInterstitialAdapterBase), or null if none. */
    @Nullable
    public Object createAdAdapter(@NonNull Yodo1Mas.AdType adType, @NonNull AdId adId) {
        return null;
    }

    /** The native adapter for these ad units (a Yodo1MasNativeAdapterBase), or null if the network has none. */
    @Nullable
    public Object createNativeAdapter(@NonNull List<AdId> adIds) {
        return null;
    }

    public synchronized boolean isInitSDK() {
        return initSDK;
    }

    public synchronized boolean isSdkInitCompleted() {
        return sdkInitCompleted;
    }

    /** Called at once when the initialisation has already ended. */
    public void registerInitCompletionListener(InitCompletionListener listener) {
        boolean completed;
        boolean success;
        // The check and the add share one lock, so a listener cannot miss an initCompleted that
        // runs between them.
        synchronized (this) {
            completed = sdkInitCompleted;
            success = initSDK;
            if (!completed) initCompletionListeners.add(listener);
        }
        // Called outside the lock, so listener code never runs while the lock is held.
        if (completed) listener.onInitCompleted(success);
    }

    /** Records the end of initSDK and tells the callback and every waiting listener. */
    protected void initCompleted(@Nullable Yodo1MasError error, @NonNull InitCallback callback) {
        List<InitCompletionListener> listeners;
        synchronized (this) {
            // A later call overwrites the outcome, but the list was already emptied, so each
            // listener is called once.
            initSDK = error == null;
            sdkInitCompleted = true;
            // Copied and cleared under the lock, then called outside it. A listener registered
            // meanwhile sees sdkInitCompleted and is called at once.
            listeners = new ArrayList<>(initCompletionListeners);
            initCompletionListeners.clear();
        }
        // The callback hears the outcome before any waiting listener.
        if (error == null) {
            callback.onAdapterInitSuccessful(getAdvertCode());
        } else {
            callback.onAdapterInitFailed(getAdvertCode(), error);
        }
        for (InitCompletionListener listener : listeners) {
            listener.onInitCompleted(error == null);
        }
    }
}
