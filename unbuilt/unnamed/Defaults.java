/*
 * Exposes the shared DefaultsImpl instance as a constant, which is implicitly public and static
 * because it sits in an interface.
 */
package unnamed;

public interface Defaults {
    static final DefaultsImpl DEFAULT = DefaultsImpl.INSTANCE;
}
