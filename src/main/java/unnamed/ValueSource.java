/*
 * Supplies a single object on demand through one no-argument get call.
 */
package unnamed;

public interface ValueSource {
    Object get();
}
