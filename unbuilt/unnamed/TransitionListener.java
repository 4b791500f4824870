/*
 * Animator listener that moves a TransitionController between states. On start, every kind sets
 * state 3. On end, kind 0 sets state 1 and every other kind sets state 2. After that, a runnable
 * the controller has flagged as pending is posted to the view once, and the flag is cleared.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class TransitionListener extends AnimatorListenerAdapter {
    public final int kind;
    public final TransitionController controller;
    public final TransitionView view;

    public TransitionListener(TransitionController controller, TransitionView view, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Kind 1 and every unlisted kind behave the same at end; only kind 0 differs, ending in
        // state 1.
        switch (kind) {
            case 0: {
                final var target = controller;
                target.setState(1);
                if (target.pendingPost) {
                    // pendingRunnable must be a TransitionRunnable whenever pendingPost is set, or
                    // the cast throws.
                    view.post((TransitionRunnable) target.pendingRunnable);
                    // Clearing the flag after posting stops a later end callback from posting the
                    // same runnable again unless the controller sets the flag anew.
                    target.pendingPost = false;
                }
                return;
            }

            case 1: {
                final var target = controller;
                target.setState(2);
                if (target.pendingPost) {
                    view.post((TransitionRunnable) target.pendingRunnable);
                    target.pendingPost = false;
                }
                return;
            }

            default: {

                final var target = controller;
                target.setState(2);
                if (target.pendingPost) {
                    view.post((TransitionRunnable) target.pendingRunnable);
                    target.pendingPost = false;
                }
                return;
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // All three branches set state 3, so handling at start does not depend on kind.
        switch (kind) {
            case 0: {

                final var target = controller;
                target.setState(3);
                return;
            }
            case 1: {

                final var target = controller;
                target.setState(3);
                return;
            }
            default: {

                final var target = controller;
                target.setState(3);
                return;
            }
        }

    }
}
