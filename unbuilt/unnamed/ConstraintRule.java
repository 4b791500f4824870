/*
 * Dependency-graph run for a guideline widget. apply connects the guideline's single start node to
 * an edge of the parent's horizontal or vertical run, chosen by orientation, and makes the
 * widget's own start and end nodes follow it. update resolves the start node once it is ready, and
 * applyToWidget then copies the resolved value into the widget's x or y. apply must run before
 * update, because update reads the first target that apply adds.
 */
package unnamed;

public final class ConstraintRule extends WidgetRunBase {
    public ConstraintRule(LayoutWidget widget) {
        super(widget);
    }

    @Override
    public final void update(Dependency dependency) {
        DepNode start = this.start;
        // Nothing happens until the node is marked ready, and a node already resolved is not
        // recomputed.
        if (!start.readyToSolve || start.resolved) {
            return;
        }
        DepNode first = (DepNode) start.targets.get(0);
        GuidelineWidget guideline = (GuidelineWidget) this.widget;
        // The position is the first target's value times relativePercent, rounded by adding 0.5
        // before truncating; e.g. 1000 * 0.25 + 0.5 = 250.5, which becomes 250.
        start.resolve((int) (first.value * guideline.relativePercent + 0.5f));
    }

    @Override
    public final void apply() {
        LayoutWidget widget = this.widget;
        GuidelineWidget guideline = (GuidelineWidget) widget;
        int startMargin = guideline.relativeBegin;
        int endMargin = guideline.relativeEnd;
        int orientation = guideline.orientation;
        DepNode start = this.start;
        // Orientation 1 attaches to the parent's horizontal run; any other value uses the vertical
        // run.
        if (orientation == 1) {
            // -1 marks an unset margin. relativeBegin takes precedence over relativeEnd. An end
            // margin is stored negated, so it counts back from the parent's end. With neither set,
            // the node follows the parent's end and is flagged delegateToRun.
            if (startMargin != -1) {
                start.targets.add(widget.parent.horizontalRun.start);
                this.widget.parent.horizontalRun.start.dependencies.add(start);
                start.margin = startMargin;
            } else if (endMargin != -1) {
                start.targets.add(widget.parent.horizontalRun.end);
                this.widget.parent.horizontalRun.end.dependencies.add(start);
                start.margin = -endMargin;
            } else {
                start.delegateToRun = true;
                start.targets.add(widget.parent.horizontalRun.end);
                this.widget.parent.horizontalRun.end.dependencies.add(start);
            }
            // Each link makes the widget's node target this guideline's start node, so both edges
            // take its resolved position.
            link(this.widget.horizontalRun.start);
            link(this.widget.horizontalRun.end);
            return;
        }
        if (startMargin != -1) {
            start.targets.add(widget.parent.verticalRun.start);
            this.widget.parent.verticalRun.start.dependencies.add(start);
            start.margin = startMargin;
        } else if (endMargin != -1) {
            start.targets.add(widget.parent.verticalRun.end);
            this.widget.parent.verticalRun.end.dependencies.add(start);
            start.margin = -endMargin;
        } else {
            start.delegateToRun = true;
            start.targets.add(widget.parent.verticalRun.end);
            this.widget.parent.verticalRun.end.dependencies.add(start);
        }
        link(this.widget.verticalRun.start);
        link(this.widget.verticalRun.end);
    }

    @Override
    public final void applyToWidget() {
        LayoutWidget widget = this.widget;
        int orientation = ((GuidelineWidget) widget).orientation;
        DepNode start = this.start;
        // Uses the same orientation rule as apply: 1 writes x, and any other value writes y.
        if (orientation == 1) {
            widget.x = start.value;
            return;
        }
        widget.y = start.value;
    }

    @Override
    public final void clear() {
        this.start.clear();
    }

    @Override // unnamed.WidgetRunBase
    public final boolean supportsWrapComputation() {
        return false;
    }

    public final void link(DepNode other) {
        DepNode start = this.start;
        start.dependencies.add(other);
        other.targets.add(start);
    }
}
