/*
 * One type that is a scheduled executor service and also AutoCloseable, so it works in
 * try-with-resources.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public interface ScheduledAutoCloseableExecutor extends ScheduledExecutorService, ExecutorService, AutoCloseable {}
