/*
 * Keeps lists of cached fields for each ad object type in memory and mirrors every write to the
 * shared CacheStore. The constructor either asks CacheStore to batch-load the types it already
 * holds, or copies those entries into the map one at a time; with no types given, it does nothing.
 * storeIfChanged writes only when the new list differs in size or in any element.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.utils.CachedField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CachedFieldStore {
    public final Map<AdObjectType, CachedList<CachedField>> cacheByType = new HashMap<>();

    public CachedFieldStore(boolean isBatchLoad, AdObjectType... columns) {
        if (columns.length < 1) return;
        if (isBatchLoad) {
            // Batch mode only asks CacheStore to load the entries and leaves cacheByType empty, so
            // getCached returns null for these types until storeIfChanged writes them.
            cacheAll(columns);
        } else {
            loadCached(columns);
        }
    }

    public void storeIfChanged(AdObjectType adObject, @Nullable CachedList<CachedField> data) {
        // Null or empty lists and UNCACHEABLE are never stored, so an existing entry cannot be
        // cleared this way.
        if (data == null || data.isEmpty()) return;
        if (adObject == AdObjectType.UNCACHEABLE) return;
        if (cacheByType.containsKey(adObject)) {
            CachedList<CachedField> cached = cacheByType.get(adObject);
            // For example, a cached list of 3 and a new list of 3 whose second elements are
            // unequal is rewritten, while fully equal lists cause no write.
            if (cached.size() != data.size()) {
                putCache(adObject, data);
                return;
            }
            for (int i = 0; i < cached.size(); i++) {
                if (!cached.get(i).equals(data.get(i))) {
                    putCache(adObject, data);
                    return;
                }
            }
        } else {
            putCache(adObject, data);
        }
    }

    public final void cacheAll(AdObjectType[] columns) {
        ArrayList<String> columnsList = new ArrayList<>();
        for (AdObjectType adObject : columns) {
            if (CacheStore.getInstance().contains(adObject.name())) {
                columnsList.add(adObject.name());
            }
        }
        CacheStore.getInstance().cacheAll(columnsList.toArray(new String[0]));
    }

    public final void putCache(AdObjectType adObject, @NonNull CachedList<CachedField> data) {
        cacheByType.put(adObject, data);
        // Writes to both the map and CacheStore, so the two stay in step for types set through
        // this store.
        CacheStore.getInstance().put(adObject.name(), data);
    }

    @Nullable
    public CachedList<CachedField> getCached(AdObjectType adObject) {
        return cacheByType.get(adObject);
    }

    public final void loadCached(AdObjectType... adObjectTypes) {
        for (AdObjectType adObject : adObjectTypes) {
            if (CacheStore.getInstance().contains(adObject.name())) {
                // Each entry CacheStore holds is read with CachedField::new as the element
                // factory; types it lacks stay absent from the map.
                cacheByType.put(adObject, CacheStore.getInstance().get(adObject.name(), CachedField::new));
            }
        }
    }

    public boolean isCached(AdObjectType adObject) {
        return cacheByType.containsKey(adObject);
    }
}
