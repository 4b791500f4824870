/*
 * Returns native ad data when the ad's view holder already holds it as a JSONObject, and supplies
 * a click-URL enricher that runs on the main dispatcher.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonAdDataExtractor implements NativeAdDataSource {
    @Override
    @Nullable
    public JSONObject extractJson(@NonNull Object ad) throws JSONException {
        // Without a holder there is nothing to read, so this overload always returns null.
        return null;
    }

    @Override
    @Nullable
    public JSONObject extractJson(@NonNull Object ad, AdViewHolder2<?> adIdentifier) {
        // A null holder, or data of any other type, yields null.
        if (adIdentifier != null && adIdentifier.getData() instanceof JSONObject) {
            return (JSONObject) adIdentifier.getData();
        }
        return null;
    }

    @Override
    @Nullable
    public DataEnricher2 getDataEnricher() {
        // Builds a new enricher on each call, keyed on "clickURL".
        return new ClickUrlEnricher2("clickURL", Dispatchers.getMain());
    }
}
