/*
 * Static helper that passes a pull's delta distance and displacement straight to
 * EdgeEffect.onPull.
 */
package unnamed;

import android.widget.EdgeEffect;

public abstract class EdgeEffectPuller {
    public static void onPull(final EdgeEffect effect, final float deltaDistance, final float displacement) {
        effect.onPull(deltaDistance, displacement);
    }
}
