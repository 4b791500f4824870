/*
 * Layout modifier that measures its child and reports a size animated toward the child's measured
 * size. The first measure creates the state at the measured size. Later size changes launch
 * SizeAnimationFunction in scope, and each measure reports the animation's current value.
 */
package unnamed;

public final class SizeAnimationModifier extends LayoutModifierBase {
    public final AnimationSpec animationSpec;
    public final CoroutineScope scope;
    public SizeState sizeState;

    public SizeAnimationModifier(AnimationSpec animationSpec, CoroutineScope scope) {
        this.animationSpec = animationSpec;
        this.scope = scope;
    }

    @Override
    public final MeasureResult measure(MeasureScope measureScope, Measurable measurable, long j) {
        measureScope.getClass();
        measurable.getClass();
        Paint2 right = measurable.right(j);
        long packSize = RegexQuoter.packSize(right.width, right.height);
        SizeState sizeState = this.sizeState;
        if (sizeState != null) {
            AnimatableState animatableState = sizeState.animatable;
            // A new animation starts only when the measured size differs from the value held in
            // valueState. Before launching, targetSize records the animation's current value.
            if (!SizeValue.areEqual(packSize, ((SizeValue) animatableState.valueState.getValue()).packed)) {
                sizeState.targetSize = ((SizeValue) animatableState.currentValue()).packed;
                CoroutineLauncher.launch$default(this.scope, null, null, new SizeAnimationFunction(sizeState, packSize, this, null, 1), 3);
            }
        } else {
            // On the first measure the state starts at the measured size, so nothing animates
            // until the size later changes.
            sizeState = new SizeState(new AnimatableState(new SizeValue(packSize), SnapSpecs.DEFAULT, new SizeValue(RegexQuoter.packSize(1, 1))), packSize);
        }
        this.sizeState = sizeState;
        long j2 = ((SizeValue) sizeState.animatable.currentValue()).packed;
        // Width sits in the high 32 bits of the packed long and height in the low 32 bits. For
        // example, 0x0000006400000032 gives 100 by 50.
        return MeasureScope.layout(measureScope, (int) (j2 >> 32), (int) (4294967295L & j2), new DispatchAction(right, 5));
    }
}
