/*
 * Computes the matrix that maps a view's local coordinates into window coordinates. It walks from
 * the topmost View ancestor down to the view. Each level adds its negative scroll, its offset and,
 * when that is not identity, its own matrix, each multiplied in through the reused scratch array.
 * The other constructors fill the same two arrays with stop positions and weights instead.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;

public final class ViewOffsetTransform implements ViewTransform {
    public final int[] location;
    public final float[] scratch;

    public ViewOffsetTransform(ArrayList stopPositions, ArrayList weights) {
        int size = stopPositions.size();
        this.location = new int[size];
        this.scratch = new float[size];
        for (int i = 0; i < size; i++) {
            this.location[i] = (Integer) stopPositions.get(i);
            this.scratch[i] = (Float) weights.get(i);
        }
    }

    @Override
    public void transform(View view, float[] matrix) {
        // The result is reset first, because every step multiplies into it.
        Util.resetToIdentity(matrix);
        transformRecursive(view, matrix);
    }

    public void translate(float[] matrix, float x, float y) {
        // Builds the translation in scratch, overwriting whatever it held, and then multiplies it
        // into matrix.
        float[] step = this.scratch;
        Util.resetToIdentity(step);
        Util.translate(step, x, y);
        Helpers.multiplyMatrix(matrix, step);
    }

    public void transformRecursive(View view, float[] matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            // Recursing before translating applies the ancestors first, so the chain runs from the
            // root down.
            transformRecursive((View) parent, matrix);
            translate(matrix, -view.getScrollX(), -view.getScrollY());
            // Scroll is undone before the offset within the parent is added. Left 10 with scrollX
            // 4 gives a net x shift of 6.
            translate(matrix, view.getLeft(), view.getTop());
        } else {
            int[] position = this.location;
            // The topmost View takes its position from getLocationInWindow, which fills the reused
            // location array.
            view.getLocationInWindow(position);
            translate(matrix, -view.getScrollX(), -view.getScrollY());
            translate(matrix, position[0], position[1]);
        }
        Matrix viewMatrix = view.getMatrix();
        // An identity view matrix is skipped, saving a multiplication.
        if (viewMatrix.isIdentity()) {
            return;
        }
        float[] step = this.scratch;
        MatrixBridge.setFromMatrix(step, viewMatrix);
        Helpers.multiplyMatrix(matrix, step);
    }

    public ViewOffsetTransform(int first, int second) {
        this.location = new int[]{first, second};
        this.scratch = new float[]{0, 1};
    }

    public ViewOffsetTransform(int first, int second, int third) {
        this.location = new int[]{first, second, third};
        this.scratch = new float[]{0.0f, 0.5f, 1.0f};
    }

    public ViewOffsetTransform() {
        this.location = new int[]{0, 0};
        // Only this constructor sizes scratch as the matrix that translate and transformRecursive
        // reuse.
        this.scratch = Util.createMatrix();
    }
}
