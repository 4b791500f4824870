/*
 * Two shared retry policies, both built with 1000, differing only in the second argument: 3 versus
 * 2.
 */
package unnamed;

public abstract class RetryPolicies {
    public static final RetryPolicy DEFAULT_RETRY = new RetryPolicy(1000, 3);
    public static final RetryPolicy SHORT_RETRY = new RetryPolicy(1000, 2);
}
