/*
 * Declares one untyped function that maps an object to another object.
 */
package unnamed;

public interface Transformer {
    Object apply(Object obj);
}
