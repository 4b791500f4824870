/*
 * Collects runnables in a CallbackQueue and runs them when the fragment stops. onStop swaps in a
 * fresh queue while holding the old queue's lock. It then runs the detached runnables in order
 * outside the lock, skipping nulls. Runnables queued during that run land in the new queue and
 * wait for the next stop.
 */
package unnamed;

import android.app.Fragment;

import java.util.ArrayList;

public class PendingRunnableFragment extends Fragment {
    public CallbackQueue pendingQueue;

    public PendingRunnableFragment() {
        this.pendingQueue = new CallbackQueue(0);
    }

    @Override
    public final void onStop() {
        super.onStop();
        CallbackQueue callbackQueue;
        int n2;
        synchronized (this.pendingQueue) {
            callbackQueue = this.pendingQueue;
            n2 = 0;
            this.pendingQueue = new CallbackQueue(0);
        }
        ArrayList runnables = callbackQueue.runnables;
        int n = runnables.size();
        while (n2 < n) {
            Object object = runnables.get(n2);
            ++n2;
            Runnable runnable = (Runnable) object;
            if (runnable == null) continue;
            runnable.run();
        }
    }
}
