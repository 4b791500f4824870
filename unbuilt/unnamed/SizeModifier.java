/*
 * Layout modifier holding a preferred width and height that tighten the incoming constraints'
 * minimums before the child is measured. A set dimension replaces the minimum only when the
 * incoming minimum is 0. The maximums pass through unchanged.
 */
package unnamed;

public final class SizeModifier extends AbstractValue implements LayoutModifier {
    public final float width;
    public final float height;

    public SizeModifier(float f, float f2) {
        super(Empty.NONE);
        this.width = f;
        this.height = f2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof SizeModifier)) {
            return false;
        }
        SizeModifier sizeModifier = (SizeModifier) obj;
        return FloatEquality.approxEquals(this.width, sizeModifier.width) && FloatEquality.approxEquals(this.height, sizeModifier.height);
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.height) + (Float.hashCode(this.width) * 31);
    }

    @Override
    public final MeasureResult measure(MeasureScope measureScope, Measurable measurable, long j) {
        measureScope.getClass();
        measurable.getClass();
        float f = this.width;
        int roundToPx;
        // Width is used only when it does not approx-equal NaN and the incoming minimum is 0. It
        // is rounded to pixels and clamped to 0..maxWidth, so 120 with a maximum of 100 gives 100.
        // Otherwise the incoming minimum stays.
        if (!FloatEquality.approxEquals(f, Float.NaN) && Constraints.minWidth(j) == 0) {
            roundToPx = measureScope.roundToPx(f);
            int maxWidth = Constraints.maxWidth(j);
            if (roundToPx > maxWidth) {
                roundToPx = maxWidth;
            }
            if (roundToPx < 0) {
                roundToPx = 0;
            }
        } else {
            roundToPx = Constraints.minWidth(j);
        }
        // The maximum width is kept as given, so the child may still grow past the chosen minimum.
        int maxWidth2 = Constraints.maxWidth(j);
        float f2 = this.height;
        int i = 0;
        // Height follows the same rule. Because i starts at 0, a negative rounded height leaves it
        // at 0.
        if (!FloatEquality.approxEquals(f2, Float.NaN) && Constraints.minHeight(j) == 0) {
            int roundToPx2 = measureScope.roundToPx(f2);
            int maxHeight = Constraints.maxHeight(j);
            if (roundToPx2 > maxHeight) {
                roundToPx2 = maxHeight;
            }
            if (roundToPx2 >= 0) {
                i = roundToPx2;
            }
        } else {
            i = Constraints.minHeight(j);
        }
        // Arguments are packed as min width, max width, min height and max height. The layout then
        // uses whatever size the child picks within them.
        Paint2 right = measurable.right(Preconditions.pack(roundToPx, maxWidth2, i, Constraints.maxHeight(j)));
        return MeasureScope.layout(measureScope, right.width, right.height, new DispatchAction(right, 7));
    }
}
