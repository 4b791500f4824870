/*
 * Adapts a platform WindowInsetsAnimation to the InsetsAnimationImpl type by forwarding fraction,
 * type mask and duration calls to it, so fraction writes go straight to the wrapped animation.
 */
package unnamed;

import android.view.WindowInsetsAnimation;

public final class InsetsAnimationWrapper extends InsetsAnimationImpl {
    public final WindowInsetsAnimation animation;

    public InsetsAnimationWrapper(WindowInsetsAnimation animation) {
        // The superclass gets zero and null, while the overrides below consult the wrapped
        // animation instead.
        super(0, null, 0);
        this.animation = animation;
    }

    @Override
    public final float getInterpolatedFraction() {
        return this.animation.getInterpolatedFraction();
    }

    @Override
    public final int getTypeMask() {
        return this.animation.getTypeMask();
    }

    @Override
    public final void setFraction(float f) {
        this.animation.setFraction(f);
    }

    @Override
    public final long getDuration() {
        // Reported in milliseconds, as getDurationMillis returns it.
        return this.animation.getDurationMillis();
    }
}
