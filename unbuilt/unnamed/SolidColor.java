/*
 * Holds one packed long color and, on update, makes the draw parameters paint that color with its
 * alpha scaled by a fraction.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Shader;

public final class SolidColor extends TimedUpdate {

    public final long value;

    public SolidColor(long value) {
        this.value = value;
    }

    @Override
    public final void update(float f, long j, DrawParams drawParams) {
        drawParams.setAlpha(1.0f);
        long j2 = this.value;
        // Only a fraction other than 1 changes the color: alpha 0.5 with f 0.4 becomes 0.2. The
        // params alpha is set to 1, so the fraction is applied once.
        if (f != 1.0f) {
            j2 = ColorUtils.withAlpha(j2, ColorUtils.alpha(j2) * f);
        }
        drawParams.setColor(j2);
        // Clears the shader on both the params and their Paint, so an earlier shader does not
        // replace the solid color.
        if (((Shader) drawParams.shader) != null) {
            drawParams.shader = null;
            ((Paint) drawParams.paint).setShader(null);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SolidColor)) {
            return false;
        }
        long j = ((SolidColor) obj).value;
        return ColorUtils.areEqual(this.value, j);
    }

    @Override
    public final int hashCode() {
        int i = ColorUtils.hashSeed;
        ColorSpaces.Companion companion = ColorSpaces.Companion;
        return Long.hashCode(this.value);
    }

    @Override
    public final String toString() {
        return "SolidColor(value=" + ColorUtils.toColorString(this.value) + ')';
    }
}
