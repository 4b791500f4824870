/*
 * Builds a Bundle of saved state in one of two modes, chosen by the constructor used. Mode 0 reads
 * a SavedStateData, calls every registered getter, and stores each key's values as a parcelable
 * array list next to the values already stored. Mode 1 registers itself with a StateRegistry under
 * a fixed key and saves its set of class names under "classes_to_restore". The kind field picks
 * the branch in saveState.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;

public final class BundleStateProvider implements StateProvider {
    /**
     * 0 selects the SavedStateData branch and 1 the class-name set; saveState treats any nonzero
     * value as the class-name set.
     */
    public final int kind;
    public final Object state;

    public BundleStateProvider(SavedStateData state) {
        kind = 0;
        this.state = state;
    }

    public BundleStateProvider(StateRegistry registry) {
        kind = 1;
        // Insertion-ordered set, so saved names keep the order they were added in and a duplicate
        // name is stored once.
        state = new LinkedHashSet();
        // state is assigned before registration, so it is already set if the registry calls
        // saveState; the provider is registered as soon as it is built.
        registry.registerProvider("androidx.savedstate.Restarter", this);
    }

    @Override
    public final Bundle saveState() {
        Bundle bundle;
        int kind = this.kind;
        Object state = this.state;
        switch (kind) {
            case 0: {
                SavedStateData source = (SavedStateData) state;
                // Values already stored form the base map; a provider key equal to a stored key
                // replaces that key's list.
                Map n = MapUtils.copyOf(source.values);
                for (Map.Entry e : (Set<Map.Entry>) source.providers.entrySet()) {
                    String key = (String) e.getKey();
                    List<Function0> vals = (List<Function0>) e.getValue();
                    // With one getter, a null result skips the key, so any stored value stays;
                    // with several getters, nulls are kept so positions match the getter list,
                    // e.g. getters returning (a, null) give [a, null].
                    if (vals.size() == 1) {
                        Function0 getter = vals.get(0);
                        Object val = getter.invoke();
                        if (val == null) continue;
                        // Only values that a Bundle can hold may be saved
                        if (!BundleTypes.isSupported(val)) {
                            Errors.throwIllegalState("Check failed.");
                        }
                        // A single value is still wrapped in a one-element list, so every key in
                        // the Bundle maps to a list.
                        n.put(key, ListUtils.listOf(val));
                    } else {
                        List<Object> result = new ArrayList<>(vals.size());
                        int i = 0;
                        for (int count = vals.size(); i < count; i++) {
                            Function0 getter = vals.get(i);
                            Object val = getter.invoke();
                            // Unlike the single-getter path, a null passes this check and is
                            // stored as a list element.
                            if (val != null && !BundleTypes.isSupported(val)) {
                                Errors.throwIllegalState("Check failed.");
                            }
                            result.add(val);
                        }
                        n.put(key, result);
                    }
                }
                Bundle outBundle = new Bundle();
                for (Map.Entry e : (Set<Map.Entry>) n.entrySet()) {
                    String key = (String) e.getKey();
                    List vals = (List) e.getValue();
                    // putParcelableArrayList needs an ArrayList, so any other List type is copied
                    // into a new one first.
                    if (vals instanceof ArrayList) {
                        outBundle.putParcelableArrayList(key, (ArrayList) vals);
                    } else {
                        ArrayList newList = new ArrayList<>((Collection) vals);
                        outBundle.putParcelableArrayList(key, newList);
                    }
                }
                bundle = outBundle;
                break;
            }
            // Any kind other than 0, which is the registry mode.
            default: {
                bundle = new Bundle();
                LinkedHashSet<String> names = (LinkedHashSet<String>) state;
                ArrayList<String> list = new ArrayList<>(names);
                bundle.putStringArrayList("classes_to_restore", list);
                break;
            }
        }
        return bundle;
    }
}
