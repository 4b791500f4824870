/*
 * Lifecycle listener that, whenever an activity is created, hands that activity to
 * ActivityTracker.track and ignores the saved state bundle.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ActivityCreationCallbacks extends ActivityLifecycleAdapter {
  @Override
  public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle savedInstanceState) {
    int i = ActivityTrackerState.value;
    ActivityTracker.track(activity);
  }
}
