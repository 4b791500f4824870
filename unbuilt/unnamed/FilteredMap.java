/*
 * Map whose behaviour depends on mapType, which is fixed at construction. Types 0, 1 and 2 hide
 * the null key: get, containsKey, size, isEmpty, keySet, entrySet, equals and hashCode act as if
 * an entry under null were absent. Other types fall through to the superclass. The no-argument
 * constructor uses type 3 with a fresh HashMap. successRatePercent reads the stored map directly
 * as a HashMap of ProbeResult values.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FilteredMap extends DelegatingHashMap {

    public final int mapType;
    public final Map delegate;

    public FilteredMap() {
        super(16);
        this.mapType = 3;
        this.delegate = new HashMap<>();
    }

    /**
     * Both accessors return the stored map. For types other than 0 to 2, the cast throws
     * ClassCastException if that map is not a HashMap.
     */
    @Override
    public final Object delegate() {
        switch (this.mapType) {
            case 0:
            case 1:
            case 2:
                return delegate;
            default:
                return (HashMap) delegate;
        }
    }

    @Override
    public final Map delegateMap() {
        switch (this.mapType) {
            case 0:
            case 1:
            case 2:
                return delegate;
            default:
                return (HashMap) delegate;
        }
    }

    public double successRatePercent() {
        HashMap map = (HashMap) this.delegate;
        // An empty map returns 0.0 instead of dividing by zero.
        if (map.isEmpty()) {
            return 0.0d;
        }
        int successCount = 0;
        int total = 0;
        // Bypasses the filtered views, so a value under a null key is counted too; a
        // non-ProbeResult value throws ClassCastException. Example: 3 successes out of 4 give 3.0
        // / 4 * 100 = 75.0.
        for (ProbeResult probe : (Collection<ProbeResult>) map.values()) {
            total++;
            if (probe.succeeded()) {
                successCount++;
            }
        }
        return (double) successCount / total * 100.0d;
    }

    @Override
    public boolean containsKey(Object obj) {
        switch (this.mapType) {
            case 0:
            case 1:
            case 2:
                return obj != null && super.containsKey(obj);
            default:
                return super.containsKey(obj);
        }
    }

    @Override
    public boolean containsValue(Object obj) {
        switch (this.mapType) {
            case 0:
                return standardContainsValue(obj);
            case 1:
                return standardContainsValue(obj);
            case 2:
                return standardContainsValue(obj);
            default:
                return super.containsValue(obj);
        }
    }

    @Override
    public Set entrySet() {
        switch (this.mapType) {
            case 0:
                // Each hiding type wraps the superclass entry set in a filtered view built from a
                // NullKeyFilter; each of the three types passes a different int argument.
                return SetUtils.filter(super.entrySet(), new NullKeyFilter(3));
            case 1:
                return SetUtils.filter(super.entrySet(), new NullKeyFilter(1));
            case 2:
                return SetUtils.filter(super.entrySet(), new NullKeyFilter(2));
            default:
                return super.entrySet();
        }
    }

    @Override
    public boolean equals(Object obj) {
        switch (this.mapType) {
            case 0:
            case 1:
            case 2:
                // Null is never equal; otherwise MapUtils.mapEquals compares the other object with
                // this map.
                return obj != null && MapUtils.mapEquals(obj, this);
            default:
                return super.equals(obj);
        }
    }

    @Override
    public Object get(Object obj) {
        switch (this.mapType) {
            case 0:
            case 1:
            case 2:
                // A null key returns null even when stored; any other value must be a List, or the
                // cast throws ClassCastException.
                return obj != null ? (List) super.get(obj) : null;
            default:
                return super.get(obj);
        }
    }

    @Override
    public int hashCode() {
        int i = this.mapType;
        if (i == 0) {
            return SetUtils.hashCodeOf(entrySet());
        }
        // Types 1 and 2 hash the entry set through SetUtils like type 0; other types use the
        // superclass hash.
        return i != 1 ? i != 2 ? super.hashCode() : SetUtils.hashCodeOf(entrySet()) : SetUtils.hashCodeOf(entrySet());
    }

    @Override
    public boolean isEmpty() {
        switch (this.mapType) {
            case 0:
            case 1:
            case 2:
                // Example: a map holding only {null: v} reports empty, matching size(), which
                // gives 0 for it.
                return super.isEmpty() || (super.size() == 1 && super.containsKey(null));
            default:
                return super.isEmpty();
        }
    }

    @Override
    public Set keySet() {
        switch (this.mapType) {
            case 0:
                return SetUtils.filter(super.keySet(), new NullKeyFilter(0));
            case 1:
                return SetUtils.filter(super.keySet(), new NullKeyFilter(4));
            case 2:
                return SetUtils.filter(super.keySet(), new NullKeyFilter(5));
            default:
                return super.keySet();
        }
    }

    @Override
    public int size() {
        switch (this.mapType) {
            case 0:
                // Subtracts one when the null key is present, so the count agrees with isEmpty and
                // get, which ignore that key.
                return super.size() - (super.containsKey(null) ? 1 : 0);
            case 1:
                return super.size() - (super.containsKey(null) ? 1 : 0);
            case 2:
                return super.size() - (super.containsKey(null) ? 1 : 0);
            default:
                return super.size();
        }
    }

    /**
     * Stores the caller's map as given; for types other than 0 to 2 it must be a HashMap for
     * delegate() and delegateMap() to work.
     */
    public FilteredMap(Map map, int mapType) {
        super(16);
        this.mapType = mapType;
        this.delegate = map;
    }
}
