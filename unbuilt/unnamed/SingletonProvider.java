/*
 * A ProviderKind that holds no state, with a shared instance exposed as INSTANCE.
 */
package unnamed;

public final class SingletonProvider implements ProviderKind {
    public static final SingletonProvider INSTANCE = new SingletonProvider();
}
