/*
 * Declares an empty final subclass that adds no members of its own.
 */
package unnamed;

public final class ChildFragment extends androidx.fragment.app.o {}
