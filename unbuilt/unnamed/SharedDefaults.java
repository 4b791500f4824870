/*
 * Holds one static LazyRef made by Lazies.of from SharedDefaultsInitializer's instance.
 */
package unnamed;

public abstract class SharedDefaults {
    public static final LazyRef DEFAULTS = Lazies.of(SharedDefaultsInitializer.INSTANCE);
}
