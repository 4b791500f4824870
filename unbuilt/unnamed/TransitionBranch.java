/*
 * Chooses the animation spec for an animated content transition, with variant selecting one of two
 * branches. Variant 0 uses the enter spec's style animation spec while moving from PreEnter to
 * Visible, and the exit spec's while moving from Visible to PostExit. It falls back to
 * Defaults.defaultSpec for any other transition, or when that style is null. Every other variant
 * returns Defaults.defaultSpec whichever transition is active.
 */
package unnamed;

public final class TransitionBranch extends Lambda implements ThreeArgFunction {
    public final int variant;
    public final TransitionSpec enterSpec;
    public final ExitSpec exitSpec;

    public TransitionBranch(TransitionSpec transitionSpec, ExitSpec exitSpec, int i) {
        super(3);
        this.variant = i;
        this.enterSpec = transitionSpec;
        this.exitSpec = exitSpec;
    }

    @Override
    public final Object invoke(Object targetState, Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                TransitionScope AnimatedContent = (TransitionScope) targetState;
                Composer composer = (Composer) obj;
                // Each branch opens a Composer group and ends it before returning, so the start
                // and end calls stay paired.
                composer.startGroup(-57153604);

                StateFactory animationSpec = Defaults.defaultSpec;
                // Enter is tested before exit; a transition matching neither pair keeps the
                // default.
                if (AnimatedContent.isTransitioning(EnterExitState.PreEnter, EnterExitState.Visible)) {
                    StyleHolder animationSpec2 = enterSpec.data.style;
                    if (animationSpec2 != null) {
                        animationSpec = animationSpec2.animationSpec;
                    }
                } else if (AnimatedContent.isTransitioning(EnterExitState.Visible, EnterExitState.PostExit)) {
                    StyleHolder animationSpec3 = exitSpec.data.style;
                    if (animationSpec3 != null) {
                        animationSpec = animationSpec3.animationSpec;
                    }
                }
                composer.endGroup(false);
                return animationSpec;
            default:
                TransitionScope AnimatedContent2 = (TransitionScope) targetState;
                Composer composer2 = (Composer) obj;
                composer2.startGroup(-53984035);
                ScaledValueFactory animationSpec4 = Defaults.defaultSpec;
                if (AnimatedContent2.isTransitioning(EnterExitState.PreEnter, EnterExitState.Visible)) {
                    StateHolder animationSpec5 = enterSpec.data;
                } else if (AnimatedContent2.isTransitioning(EnterExitState.Visible, EnterExitState.PostExit)) {
                    StateHolder animationSpec6 = exitSpec.data;
                }
                composer2.endGroup(false);
                return animationSpec4;
        }
    }
}
