/*
 * Schedules work described by a MultiTypeHolder and returns the resulting ScheduledFuture.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;

public interface Scheduler {
    ScheduledFuture schedule(MultiTypeHolder multiTypeHolder);
}
