/*
 * Base type for listeners that receive ListenerEvent objects through onEvent.
 */
package unnamed;

public abstract class AbstractEventListener {
    public abstract void onEvent(ListenerEvent event);
}
