/*
 * Factory that answers every adapter request with a new WebViewAdapter built from the given
 * params.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdAdapterFactory implements AdNetworkFactory3 {
    @Nullable
    @Override
    public AdListener2 createAdapter(@NonNull AdParams params) {
        return new WebViewAdapter(params);
    }
}
