/*
 * Implementers must supply onInit and onFinish; attach, pause and show default to no-ops.
 */
package unnamed;

import android.view.ViewGroup;

public interface ViewLifecycle {
    default void attachTo(ViewGroup viewGroup) {
    }

    void onFinish();

    void onInit(InitConfig initConfig);

    default void onPause() {
    }

    default void onShow() {
    }
}
