package p.haeg.adapter;

import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.features.rbu.AdReportError;

/**
 * Callback that receives an ad report error, or null.
 */
@FunctionalInterface
public interface AdReportErrorListener {
    void onReportError(@Nullable AdReportError error);
}
