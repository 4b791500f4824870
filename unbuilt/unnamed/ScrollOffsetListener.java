/*
 * On every scroll event, recomputes whether a vertical and a horizontal scrollbar are needed and
 * where their thumbs sit, writing the results into the shared ScrollbarController. A bar is needed
 * only when the content range exceeds the cached view size in that direction and that size is at
 * least scrollbarMinimumRange. The offsets come from the event's RecyclerView, while the ranges
 * come from the controller's own view. When neither bar is needed, the controller moves to state
 * 0. Otherwise the thumbs are placed, and state 0 or 1 becomes 1 while any other state is left
 * alone.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollOffsetListener extends RecyclerView.OnScrollListener
        {
            public final ScrollbarController controller;

            public ScrollOffsetListener(ScrollbarController controller) {
                this.controller = controller;
            }

            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                ScrollbarController scrollbar = controller;
                int minimumRange = scrollbar.scrollbarMinimumRange;
                int computeVerticalScrollRange = scrollbar.recyclerView.computeVerticalScrollRange();
                int viewHeight = scrollbar.recyclerViewHeight;
                scrollbar.needVerticalScrollbar = computeVerticalScrollRange - viewHeight > 0 && viewHeight >= minimumRange;
                int computeHorizontalScrollRange = scrollbar.recyclerView.computeHorizontalScrollRange();
                int viewWidth = scrollbar.recyclerViewWidth;
                scrollbar.needHorizontalScrollbar = computeHorizontalScrollRange - viewWidth > 0 && viewWidth >= minimumRange;
                boolean needVertical = scrollbar.needVerticalScrollbar;
                if (!needVertical && !scrollbar.needHorizontalScrollbar) {
                    // setState is called only when the state actually changes to 0.
                    if (scrollbar.state != 0) {
                        scrollbar.setState(0);
                        return;
                    }
                    return;
                }
                if (needVertical) {
                    float verticalOffset = computeVerticalScrollOffset;
                    float height = viewHeight;
                    // The viewport's midpoint is scaled from content to view. The range here
                    // exceeds the height; for example, height 1000, range 4000 and offset 1000
                    // give (500 + 1000) * 1000 / 4000 = 375.
                    scrollbar.verticalThumbCenterY = (int) ((((height / 2.0f) + verticalOffset) * height) / computeVerticalScrollRange);
                    // The thumb length is the view size squared over the range, capped at the view
                    // size; with the numbers above, 1000 * 1000 / 4000 = 250.
                    scrollbar.verticalThumbHeight = Math.min(viewHeight, (viewHeight * viewHeight) / computeVerticalScrollRange);
                }
                if (scrollbar.needHorizontalScrollbar) {
                    float horizontalOffset = computeHorizontalScrollOffset;
                    float width = viewWidth;
                    // Same placement as the vertical thumb, along x.
                    scrollbar.horizontalThumbCenterX = (int) (((horizontalOffset + (width / 2.0f)) * width) / computeHorizontalScrollRange);
                    scrollbar.horizontalThumbWidth = Math.min(viewWidth, (viewWidth * viewWidth) / computeHorizontalScrollRange);
                }
                int state = scrollbar.state;
                if (state == 0 || state == 1) {
                    scrollbar.setState(1);
                }
            }
        }
