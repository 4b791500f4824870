/*
 * Process-wide lifecycle singleton backed by a LifecycleRegistry that it also hands out.
 * activityStarted counts started activities and acts only when the count goes from 0 to 1. On the
 * first such start it sends ON_RESUME once. On later ones it cancels the pending delayed-pause
 * runnable on the handler, so the handler must be set before that happens.
 */
package unnamed;

import android.os.Handler;

import androidx.lifecycle.LifecycleRegistry;

public final class ProcessLifecycle implements LifecycleProvider
{
    public static final ProcessLifecycle INSTANCE;
    /**
     * Stays true until the first start sends ON_RESUME.
     */
    public boolean firstResume;
    public boolean firstStart;
    public Handler handler;
    public int resumedCounter;
    public int startedCounter;
    public final LifecycleRegistry registry;
    public final MessageDispatchRunnable delayedPauseRunnable;
    public final MultiplexAdapter initializationRunnable;
    
    static {
        INSTANCE = new ProcessLifecycle();
    }
    
    public ProcessLifecycle() {
        this.firstResume = true;
        this.firstStart = true;
        this.registry = new LifecycleRegistry(this);
        this.delayedPauseRunnable = new MessageDispatchRunnable(this, 29);
        this.initializationRunnable = new MultiplexAdapter(this, 28);
    }
    
    public final void activityStarted() {
        ++this.startedCounter;
        // A second concurrent start only raises the counter to 2 and does nothing else.
        if (this.startedCounter == 1) {
            if (this.firstResume) {
                this.registry.handleLifecycleEvent(LifecycleEvent.ON_RESUME);
                this.firstResume = false;
            }
            else {
                final Handler handler = this.handler;
                // Throws NullPointerException if no handler has been assigned yet.
                handler.getClass();
                handler.removeCallbacks((Runnable)this.delayedPauseRunnable);
            }
        }
    }
    
    @Override
    public final LifecycleHandle getLifecycle() {
        return this.registry;
    }
}
