package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Receives events and errors reported for an ad.
 */
public interface AdEventListener<T> {
    /**
     * adId is never null; data may be absent for events without a payload.
     */
    public void onEvent(@NonNull String adId, String event, @Nullable T data);
    public void onError(String adId, int code, @Nullable String message);
}
