/*
 * Executor whose kind, fixed at construction, decides where work goes. Kind 0 uses a thread pool,
 * kind 1 uses another executor with each runnable wrapped, kind 2 posts to a Handler held by a
 * ComponentHolder, and any other kind posts to a Handler directly. getInstance lazily builds one
 * shared instance backed by a pool.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SharedExecutor implements Executor {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    public static SharedExecutor instance;

    public final int kind;

    public final Object target;

    public SharedExecutor(Object obj, int number) {
        this.kind = number;
        this.target = obj;
    }

    public static SharedExecutor getInstance() {
        if (instance == null) {
            instance = new SharedExecutor();
        }
        return instance;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                ((ThreadPoolExecutor) this.target).execute(runnable);
                return;
            case 1:
                ((Executor) this.target).execute(new RunnableWrapper(runnable, 0));
                return;
            case 2:
                ((Handler) ((ComponentHolder) this.target).secondary).post(runnable);
                return;
            // Any kind other than 0, 1 or 2 treats the target as a Handler. A false result from
            // post becomes a RejectedExecutionException, so the caller learns that the work was
            // not queued.
            default:
                Handler handler = (Handler) this.target;
                if (!handler.post(runnable)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                return;
        }
    }

    public SharedExecutor() {
        this.kind = 0;
        // Core and maximum pool size are both twice the processor count, so 4 processors give 8
        // threads. The unbounded queue holds work once every thread is busy, and the zero
        // keep-alive has no effect while core equals maximum and core timeout stays off.
        int number = (Runtime.getRuntime().availableProcessors() * 2);
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
        TimeUnit unit = TimeUnit.MICROSECONDS;
        target = new ThreadPoolExecutor(number, number, 0, unit, queue);
    }
}
