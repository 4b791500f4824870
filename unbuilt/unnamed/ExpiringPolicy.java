/*
 * Abstract Policy adding isExpired(long), which subclasses implement to test a time value against
 * their own rule.
 */
package unnamed;

public abstract class ExpiringPolicy implements Policy {

    public abstract boolean isExpired(final long time);
}
