// Stand-in for AndroidX RecyclerView: a vertical, scrolling list that shows one item view per position of its
// Adapter. It recycles nothing: whenever the adapter's data changes, it drops its item views and has the adapter
// create and bind a view holder for every position again. No LayoutManager: items are laid out top to bottom.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {
    private final LinearLayout itemContainer;
    private Adapter<?> adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        addView(itemContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
        }
        showItems();
    }

    private void showItems() {
        itemContainer.removeAllViews();
        if (adapter != null) {
            for (int position = 0; position < adapter.getItemCount(); position++) {
                itemContainer.addView(adapter.createAndBind(itemContainer, position));
            }
        }
    }

    /** Makes the view holders of a list's items and fills them with the data at their positions. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** Every list that shows this adapter shows its items again. */
        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(recyclerViews)) {
                recyclerView.showItems();
            }
        }

        /** All items are of one view type. */
        private View createAndBind(ViewGroup parent, int position) {
            VH holder = onCreateViewHolder(parent, 0);
            onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    /** The view of one item of the list. */
    public abstract static class ViewHolder {
        public final View itemView;

        /**
         * AndroidX throws IllegalArgumentException on a null itemView; this stub takes it as it
         * is.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
