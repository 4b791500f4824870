/*
 * Holds an int state value, with shared OFF (0) and ON (1) instances.
 */
package unnamed;

public final class StateFlag {
    public static final StateFlag OFF = new StateFlag(0);
    public static final StateFlag ON = new StateFlag(1);
    public final int value;

    public StateFlag(int value) {
        this.value = value;
    }
}
