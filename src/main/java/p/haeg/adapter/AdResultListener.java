/*
 * Callback contract that delivers an AdResult2 outcome, with an optional message and optional
 * typed data.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AdResultListener<T> {
    void onResult(@NonNull AdResult2 result, @Nullable String message, @Nullable T data);
}
