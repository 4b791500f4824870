/*
 * Single-method contract mapping an element string to its ResolvedStyle.
 */
package unnamed;

public interface StyleResolver {
    ResolvedStyle resolveStyle(String element);
}
