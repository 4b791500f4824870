/*
 * Entry handed out by a snapshot iterator. It copies the key and value of the iterator's current
 * entry when built. setValue writes through to the backing map only while the map's modification
 * count still matches the one the iterator expected.
 */
package unnamed;

import java.util.Map;

public final class SnapshotEntry implements Map.Entry, MutableEntryMarker {
   public final SnapshotIterator parent;
   public final Object key;
   public Object value;

   public SnapshotEntry(SnapshotIterator parent) {
      this.parent = parent;
      Map.Entry current = parent.current;
      current.getClass();
      this.key = current.getKey();
      current = parent.current;
      current.getClass();
      this.value = current.getValue();
   }

   @Override
   public final Object getKey() {
      return this.key;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   @Override
   public final Object setValue(Object newValue) {
      StateMapImpl map = this.parent.map;
      // On a mismatch, the map is left untouched, the concurrent modification is reported and null
      // is returned.
      if (map.readable().modification != this.parent.expectedModification) {
         ErrorLog.concurrentModification();
         return null;
      } else {
         Object previous = this.value;
         // Writes to the map first and then updates the cached value, so getValue returns the new
         // value afterwards.
         map.put(this.key, newValue);
         this.value = newValue;
         return previous;
      }
   }
}
