/*
 * Runs the wrapped task once and reports any Exception or OutOfMemoryError to CrashReporter,
 * except IllegalStateException. It then drops the task, so a second run throws
 * NullPointerException.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;

public class BackgroundTask implements Runnable {

    public Runnable task;

    public BackgroundTask(@NonNull Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Exception | OutOfMemoryError e) {
            if (!(e instanceof IllegalStateException)) {
                CrashReporter.INSTANCE.reportThrowable(e, "saved_exception", AdType.SDK_EXCEPTION, "exception", null);
            }
        } finally {
            task = null;
        }
    }


}
