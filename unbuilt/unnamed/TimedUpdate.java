/*
 * Base for objects updated with a float value, a time and a target.
 */
package unnamed;

public abstract class TimedUpdate {

    public TimedUpdate() {
        int n = UpdateConfig.mode;
    }

    public abstract void update(float value, long time, UpdateTarget target);
}
