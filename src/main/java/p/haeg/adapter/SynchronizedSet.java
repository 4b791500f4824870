/*
 * Hash set whose add, addAll, clear and copy are synchronized.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class SynchronizedSet<T> {

    /**
     * Static, so every instance, of any element type, shares this one lock.
     */
    public static final Object LOCK = new Object();
    public final HashSet<T> items;

    public SynchronizedSet() {
        items = new HashSet<>();
    }

    public void add(@NonNull T item) {
        synchronized (LOCK) {
            items.add(item);
        }
    }

    public Set<T> copy() {
        try {
            synchronized (LOCK) {
                // The clone is taken under the lock, so callers get a snapshot they can iterate;
                // if cloning fails, the error is logged and an empty set is returned.
                return (Set<T>) items.clone();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return new HashSet<>();
    }

    public void addAll(@NonNull Set<T> item) {
        synchronized (LOCK) {
            items.addAll(item);
        }
    }

    public void clear() {
        synchronized (LOCK) {
            items.clear();
        }
    }

    public boolean contains(@NonNull T item) {
        return items.contains(item);
    }
}
