/*
 * An unchecked exception: an IllegalStateException that carries only a message.
 */
package unnamed;

public final class IllegalStateFailure extends IllegalStateException {
    public IllegalStateFailure(String s) {
        super(s);
    }
}
