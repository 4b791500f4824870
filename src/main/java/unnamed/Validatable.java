/*
 * Declares one query reporting whether the implementing object is valid.
 */
package unnamed;

public interface Validatable {
    boolean isValid();
}
