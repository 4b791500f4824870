/*
 * A Runnable that, when run, removes its key from the entries of its owner's store, which must be
 * a CacheStore; every kind takes the same removal.
 */
package unnamed;

public final class CacheEntryRemover implements Runnable {
  public final int kind;
  public final CacheOwner owner;
  public final String key;
  
  public CacheEntryRemover(CacheOwner owner, String key, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.key = key;
  }
  
  @Override
  public final void run() {
    switch(kind) {
      case 0: {
        ((CacheStore)owner.store).entries.remove(key);
      } break;
      default: {
        ((CacheStore)owner.store).entries.remove(key);
      }
    }
  }
}
