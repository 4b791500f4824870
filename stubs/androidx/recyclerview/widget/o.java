// Stand-in for RecyclerView's ViewHolder under the name that the app's build shrank it to
// (androidx.recyclerview.widget.o): the project's view holders extend it, and the list's Adapter takes them as
// RecyclerView.ViewHolder.
package androidx.recyclerview.widget;

import android.view.View;

public abstract class o extends RecyclerView.ViewHolder {
    public o(View itemView) {
        super(itemView);
    }
}
