/*
 * Decides whether a heartbeat should be sent and, if so, runs a HeartbeatTask on the given
 * executor. Heartbeat storage is built lazily from the context and string on first use.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;

public final class HeartbeatController implements HeartbeatInfoSource, HeartbeatControl {
  public final Lazy heartbeatStorage;

  public final Set dependencies;
  public final Executor executor;

  public final Provider provider;
  public final Context context;

  public HeartbeatController(
      Context context,
      String str,
      Set dependencies,
      Provider provider,
      Executor executor) {
    this.heartbeatStorage = new Lazy(new HeartbeatStorageSupplier(context, str, 0));
    this.dependencies = dependencies;
    this.executor = executor;
    this.provider = provider;
    this.context = context;
  }

  public final void sendHeartbeat() {
    // Without registered dependencies there is nothing to send.
    if (dependencies.size() <= 0) {
      // The completed task from Tasks.forResult is discarded, so callers learn nothing from either
      // early return.
      Tasks.forResult(null);
      return;
    }
    if (!DeviceState.isReady(context)) {
      Tasks.forResult(null);
      return;
    }
    // Tasks.call runs this on executor; the returned Task is dropped, so failures are not seen
    // here.
    HeartbeatTask callable = new HeartbeatTask(this, 1);

    Tasks.call(executor, callable);
  }
}
