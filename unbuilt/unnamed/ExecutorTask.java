/*
 * Scheduler task that wraps a Runnable. It passes the submission time and blocking flag up to the
 * parent and hands run straight to the wrapped work.
 */
package unnamed;

public final class ExecutorTask extends SchedulerTask {
    public final Runnable task;

    public ExecutorTask(Runnable runnable, long time, boolean blocking) {
        super(time, blocking);
        this.task = runnable;
    }

    @Override
    public final void run() {
        this.task.run();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Task[");
        Runnable runnable = this.task;
        // Builds text such as Task[Job@<hex>, 1500, Blocking], where the hex part comes from
        // DebugStrings.hexAddress of the wrapped runnable, and closeWith is given the blocking
        // label and the closing bracket.
        return Strings.closeWith(sb.append(runnable.getClass().getSimpleName()).append('@').append(DebugStrings.hexAddress(runnable)).append(", ").append(this.submissionTime).append(", "), this.blocking ? "Blocking" : "Non-blocking", ']');
    }
}
