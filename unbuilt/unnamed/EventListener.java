/*
 * Callback interface with a single method that receives a PlayerEvents object and an int flags
 * value.
 */
package unnamed;

public interface EventListener {
    void onEvents(PlayerEvents events, int flags);
}
