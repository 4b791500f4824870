/*
 * Wraps a provider so its value is computed once and then cached, using double-checked locking on
 * volatile fields. UNINITIALIZED marks the empty state. The delegate is dropped after the first
 * successful get.
 */
package unnamed;

public final class ScopedProvider implements ValueProvider {
    public static final Object UNINITIALIZED = new Object();
    public volatile ValueProvider provider;
    public volatile Object instance;

    public static ScopedProvider of(DelegateProvider delegate) {
        // A provider that is already scoped is returned as it is, which avoids a second layer of
        // caching.
        if ((Object) delegate instanceof ScopedProvider) {
            return (ScopedProvider) (Object) delegate;
        }
        ScopedProvider scopedProvider = new ScopedProvider();
        scopedProvider.instance = UNINITIALIZED;
        scopedProvider.provider = delegate;
        return scopedProvider;
    }

    @Override
    public Object get() {
        Object current = this.instance;
        Object uninitialized = UNINITIALIZED;
        // Fast path: once the value is set, a volatile read returns it without locking.
        if (current == uninitialized) {
            Object result;
            synchronized (this) {
                result = this.instance;
                if (result == uninitialized) {
                    result = provider.get();
                    // The delegate may re-enter get on this same provider and set instance. If
                    // that recursive call produced a different value, there is a circular
                    // dependency and it is rejected.
                    Object existing = this.instance;
                    if (existing != uninitialized && existing != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + existing + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    this.instance = result;
                    // Dropping provider lets the delegate be garbage-collected, since get never
                    // calls it again.
                    this.provider = null;
                }
            }
            return result;
        }
        return current;
    }
}
